/*
 * Shows FAQ entries as collapsible RecyclerView rows, each with a question and an HTML answer that
 * is visible only while the row is expanded. The expanded array holds the open state per position;
 * click listeners flip one entry and call notifyItemChanged, so onBindViewHolder redraws that row
 * from the array. While binding, setupAllLinks picks the question by its text and puts
 * ClickableSpan links into the answer that switch MainActivity tabs, open messenger apps, or
 * expand the ROI question and scroll to it. expandOnlyOneQuestion lets callers reset the state,
 * and animateExpanded makes the next expanded bind fade the row background.
 */
package com.velromex.adapters

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.databinding.ItemFaqQuestionBinding
import com.velromex.model.FaqQuestion
import com.velromex.utils.Utils

class FaqAdapter(val context: Context, val questions: ArrayList<FaqQuestion>):
    RecyclerView.Adapter<FaqVH>() {
    /**
     * Set in onAttachedToRecyclerView and read only by the ROI link to post a smooth scroll;
     * because it is lateinit, a read before attachment throws.
     */
    lateinit var recyclerView: RecyclerView
    /**
     * One flag per adapter position, sized from questions once at construction and replaced
     * wholesale by expandOnlyOneQuestion.
     */
    var expanded: Array<Boolean> = Array(questions.size) { index -> false }
    /**
     * One-shot flag: expandOnlyOneQuestion sets it, and the first bind of an expanded row clears
     * it, so only that bind runs the colour animation.
     */
    var animateExpanded = false

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqVH {
        val binding = ItemFaqQuestionBinding.inflate(LayoutInflater.from(context), parent, false)
        return FaqVH(binding.root)
    }
    override fun onBindViewHolder(holder: FaqVH, position: Int) {

        // A new binding is made over the recycled view on each bind, because FaqVH receives only
        // the root view.
        val binding = ItemFaqQuestionBinding.bind(holder.itemView)
        val tvAnswer = binding.tvAnswer
        val tvQuestion = binding.tvQuestion
        val ivExpand = binding.ivExpand
        // The click handlers read the position from the clicked view's tag, so each bind must
        // refresh these tags for the position the recycled view now shows.
        tvAnswer.tag = position
        tvQuestion.tag = position
        ivExpand.tag = position
        holder.itemView.tag = position

        if (expanded[position] == true) {
            // When the row is open, only the question and the arrow toggle it; with the row
            // listener cleared, taps on the answer and its links do not collapse it.
            holder.itemView.setOnClickListener(null)
            tvQuestion.setOnClickListener {
                val pos: Int = it.tag as Int
                expanded[pos] = !expanded[pos]
                notifyItemChanged(pos)
            }
            ivExpand.setOnClickListener {
                val pos: Int = it.tag as Int
                expanded[pos] = !expanded[pos]
                notifyItemChanged(pos)
            }
            tvAnswer.visibility = View.VISIBLE
            // The arrow turns 180 degrees when open and returns to 0 in the collapsed branch,
            // because recycled views keep their last rotation.
            ivExpand.rotation = 180.0f
            if (animateExpanded) {
                animateExpanded = false
                val colorFrom: Int = ContextCompat.getColor(context, R.color.yellowStatsKoef)
                val colorTo = Color.WHITE
                val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), colorFrom, colorTo)
                colorAnimation.duration = 1500
                // Each animation frame writes the interpolated ARGB value straight to the row
                // background, which ends as white after 1500 ms.
                colorAnimation.addUpdateListener { animator -> holder.itemView.setBackgroundColor(animator.animatedValue as Int) }
                colorAnimation.start()
            }
        }
        else {
            holder.itemView.setOnClickListener {
                val pos: Int = it.tag as Int
                expanded[pos] = !expanded[pos]
                notifyItemChanged(pos)
            }
            tvAnswer.visibility = View.GONE
            ivExpand.rotation = 0.0f
        }

        // Only position 0 gets a 16dp top margin; other rows are set to 0 so a recycled first row
        // does not carry the gap.
        val margin = Utils.convertDpToPixel(if (position == 0) 16.0f else 0.0f, context).toInt()
        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        lp.topMargin = margin


        val q = questions[position]
        binding.tvQuestion.text = q.question
        // The links are added before Utils.trim runs, so every indexOf offset in the link helpers
        // refers to the untrimmed HTML text.
        val html = HtmlCompat.fromHtml(q.answer, HtmlCompat.FROM_HTML_MODE_LEGACY) as SpannableStringBuilder
        setupAllLinks(html, q)
        val trimmed = Utils.trim(html, 0, html.length)
        binding.tvAnswer.text = trimmed
        // LinkMovementMethod is needed for the ClickableSpan objects to receive taps in the
        // TextView.
        binding.tvAnswer.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    /**
     * Picks the links by exact question text, except for one substring match; each branch finds a
     * phrase with indexOf and spans a fixed number of characters equal to the length of the word
     * being linked. A question that matches no branch gets no links.
     */
    fun setupAllLinks(html: SpannableStringBuilder, q: FaqQuestion) {
        when {
            q.question == "Какие гарантии, что я не проиграю, повторяя прогнозы VELROMEX?" -> {
                setROIlinks(html)
            }
            q.question == "Какая минимальная сумма для начала сотрудничества?" -> {
                val ind = html.indexOf("Чтобы оформить подписку на платные ставки, жмите сюда")
                if (ind != -1) {
                    val forIndPay = object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            (context as MainActivity).selectPricesTab(
                                (context as MainActivity).supportFragmentManager.beginTransaction(),
                                true
                            )
                            (context as MainActivity).lockBottomNavigationViewOnItemSelected = true
                            (context as MainActivity).bottomNavigationView!!.selectedItemId =
                                R.id.miPrices
                        }
                    }
                    // The second indexOf looks for the 4-character word only from the start of the
                    // matched sentence onward, so an earlier copy of the word is never linked.
                    html.setSpan(forIndPay, html.indexOf("сюда", ind), html.indexOf("сюда", ind) + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
            q.question == "Как рассчитать прибыль по вашим ставкам?" -> {
                // This phrase and the one used in the other branches both have 14 characters,
                // which is the fixed span length in setBetsHistoryLink.
                val ind1 = html.indexOf("Истории ставок")
                if (ind1 != -1) {
                    setBetsHistoryLink(html, ind1)
                }
                setROIlinks(html)
            }
            q.question == "Что такое ROI?" -> {
                val ind = html.indexOf("Смотрите сами в разделе История ставок")
                if (ind != -1) {
                    val ind1 = html.indexOf("История ставок", ind)
                    if (ind1 != -1) {
                        setBetsHistoryLink(html, ind1)
                    }
                }
            }
            q.question == "Как мне получить платные ставки?" -> {
                val ind = html.indexOf("на странице Условия")
                if (ind != -1) {
                    // The span covers 7 characters, the length of the word found here, starting at
                    // its position inside the matched sentence.
                    val ind2 = html.indexOf("Условия", ind)
                    if (ind2 != -1) {
                        val forIndPay = object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                (context as MainActivity).selectPricesTab(
                                    (context as MainActivity).supportFragmentManager.beginTransaction(),
                                    true
                                )
                                (context as MainActivity).lockBottomNavigationViewOnItemSelected = true
                                (context as MainActivity).bottomNavigationView!!.selectedItemId =
                                    R.id.miPrices
                            }
                        }
                        html.setSpan(
                            forIndPay,
                            ind2,
                            ind2 + 7,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                }
                setMessangerLinks(html)
            }
            // Matched with contains, so any question that includes this text takes this branch.
            q.question.contains("Какие гарантии при подписке") -> {
                setROIlinks(html)

                val ind = html.indexOf("История ставок")
                if (ind != -1) {
                    setBetsHistoryLink(html, ind)
                }
            }
            q.question == "Как связаться с вами?" -> {
                setMessangerLinks(html)
            }
            else -> {
            }
        }
    }

    /**
     * ind1 must point at a 14-character phrase; if fewer than 14 characters remain after it,
     * setSpan throws.
     */
    fun setBetsHistoryLink(
        html: SpannableStringBuilder,
        ind1: Int
    ) {
        val forIndBets = object : ClickableSpan() {
            override fun onClick(widget: View) {
                (context as MainActivity).selectBetsHistoryTab(
                    (context as MainActivity).supportFragmentManager.beginTransaction(),
                    true,
                    null,
                    false,
                    false,
                    true
                )
                (context as MainActivity).lockBottomNavigationViewOnItemSelected = true
                (context as MainActivity).bottomNavigationView!!.selectedItemId = R.id.miBetsHistory
            }
        }
        // For example, ind1 = 40 links characters 40 up to but not including 54.
        html.setSpan(forIndBets, ind1, ind1 + 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * Only the first occurrence of each messenger name is linked; the span lengths 8, 8, 5 and 3
     * match the lengths of the searched words.
     */
    fun setMessangerLinks(html: SpannableStringBuilder) {
        val forIndWhatsapp = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Utils.openWhatsApp(context as MainActivity)
            }
        }
        var ind2 = html.indexOf("WhatsApp")
        if (ind2 != -1) {
            html.setSpan(forIndWhatsapp, ind2, ind2 + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        val forIndTelegram = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Utils.intentMessageTelegram(context as Activity, "", (context as MainActivity).viewModel.telegram)
            }
        }
        ind2 = html.indexOf("Telegram")
        if (ind2 != -1) {
            html.setSpan(forIndTelegram, ind2, ind2 + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        val forIndViber = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Utils.openViber(context as MainActivity)
            }
        }
        ind2 = html.indexOf("Viber")
        if (ind2 != -1) {
            html.setSpan(forIndViber, ind2, ind2 + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        val forIndByChat = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val ma = context as MainActivity
                // Unlike the other tab links, this one makes menu group 0 non-checkable instead of
                // choosing a bottom navigation item.
                ma.bottomNavigationView!!.menu.setGroupCheckable(0, false, true)
                ma.selectChatTab(ma.supportFragmentManager.beginTransaction(), true)
            }
        }
        ind2 = html.indexOf("Чат")
        if (ind2 != -1) {
            html.setSpan(forIndByChat, ind2, ind2 + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    fun setROIlinks(html: SpannableStringBuilder) {
        // Links every occurrence, not just the first. For example, with "ROI" at 0 and 10, spans
        // cover 0–3 and 10–13, and the next search from 11 returns -1, which ends the loop.
        var start = html.indexOf("ROI")
        while (start >= 0) {
            val forIndROI = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The target position is looked up when the link is tapped, so the link
                    // follows the current order of the list.
                    val pos = questions.indexOfFirst { q -> q.question == "Что такое ROI?" }
                    if (pos != -1) {
                        expanded[pos] = true
                        // animateExpanded is not set here, so a row opened through this link does
                        // not flash; all rows are rebound because other rows may also be open.
                        notifyDataSetChanged()
                        // The scroll is posted so that it runs after the layout pass that
                        // notifyDataSetChanged requests.
                        recyclerView.post {
                            recyclerView.smoothScrollToPosition(pos)
                        }
                    }
                }
            }
            html.setSpan(forIndROI, start, start + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            start = html.indexOf("ROI", start + 1)
        }
    }

    // -2 collapses every question, -1 leaves the current state untouched
    fun expandOnlyOneQuestion(index: Int) {
        when (index) {
            -2, -1 -> {
                if (index == -2) {
                    expanded = Array(questions.size) { false }
                    notifyDataSetChanged()
                }
            }
            else -> {
                // Any other index closes every row and opens only that one; an index outside the
                // list throws ArrayIndexOutOfBoundsException. For example, 3 leaves only
                // expanded[3] true.
                expanded = Array(questions.size) { false }
                expanded[index] = true
                notifyDataSetChanged()
                // The flag can be set after the notify call because the rebind happens later in
                // the layout pass, where it is read.
                animateExpanded = true
            }
        }
    }
}
