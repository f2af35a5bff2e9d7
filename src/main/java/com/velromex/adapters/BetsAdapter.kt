/*
 * Binds a list of bets to RecyclerView rows and can put a tag description header in front of them.
 * When excludeTagId is set, adapter position 0 becomes the header (view type 0) and every bet
 * shifts down by one, so bet index is position minus one. Binding also keeps shared state: the
 * attached RecyclerView, the last bound row and the header row. showOrHideScrollToBetsTV reads
 * that state to tell the hosting context whether its scroll-to-bets control should show. Clickable
 * player names open a PlayerFragment by reading tag ids stored on the TextView, so the two span
 * instances can be shared by all rows.
 */
package com.velromex.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.SaveSettings
import com.velromex.databinding.ItemBetBinding
import com.velromex.databinding.ItemPlayerInfoBinding
import com.velromex.fragments.PlayerFragment
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import com.velromex.model.Team
import com.velromex.utils.GridAutofitLayoutManager
import com.velromex.utils.TouchTextView
import com.velromex.utils.Utils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

const val PREFERENCE_FILE_KEY = "com.velromex.PREFERENCE_FILE_KEY"

class BetsAdapter(
    val context: Context, private val betsFiltered: ArrayList<Bet>,
    private val players: ArrayList<Team>, val excludeTagId: Int?, private val shouldShowFreeBetComment: Boolean = false
) : RecyclerView.Adapter<BetVH>() {

    /**
     * Set in onAttachedToRecyclerView; binding and showOrHideScrollToBetsTV dereference it with
     * !!, so rows must not be bound before the adapter is attached.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Row bound at the last adapter position, used to tell whether the end of the list is on
     * screen; cleared when that view is recycled.
     */
    var lastItemView: View? = null
    /**
     * Header row view, set when position 0 is bound as type 0 and refreshed in initZerosItemView.
     */
    var zerosItemView: View? = null
    /**
     * HTML text for the header, loaded from shared preferences each time the header binds.
     */
    var tagDescription: String
    var isTagInfoExpanded = false
    /**
     * One span instance per side is reused across all rows, because onClick takes the tag ids from
     * the clicked widget rather than from the span.
     */
    var player1NameClickableSpan = Player1NameClickableSpan()
    var player2NameClickableSpan = Player2NameClickableSpan()

    init {
        tagDescription = ""
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 with a non-null excludeTagId is the header (0); every other case is a
        // bet row (1).
        return if (position != 0 || excludeTagId == null) 1 else 0
    }

    override fun getItemCount(): Int {
        // One extra slot for the header when filtering by a tag.
        return if (excludeTagId == null) betsFiltered.size else betsFiltered.size + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onViewAttachedToWindow(holder: BetVH) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == 1) {
            val binding = ItemBetBinding.bind(holder.itemView)
            // post runs after the TextView is laid out, so its Layout and ellipsis counts are
            // available.
            binding.tvPlayers.post {
                // Если названия игроков обрезаны, по нажатию переключаем ширину блока счета
                val layout = binding.tvPlayers.layout
                if (layout != null) {
                    val lines = layout.lineCount
                    if (lines > 0) {
                        // Only the last line is checked, since that is where end ellipsizing
                        // shows.
                        val ellipsisCount = layout.getEllipsisCount(lines - 1)
                        if (ellipsisCount > 0) {
                            binding.llPlayersAndScore.setOnClickListener { view ->
                                val scoreInDoneBlockWidth = Utils.convertDpToPixel(20f, context).toInt()

                                val lp = binding.flScore.layoutParams as LinearLayout.LayoutParams
                                if (lp.width == scoreInDoneBlockWidth) {
                                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                                } else {
                                    lp.width = scoreInDoneBlockWidth
                                }
                                binding.flScore.layoutParams = lp
                            }
                        } else {
                            // Rows whose names fit get the score width and click listener reset,
                            // because this view may have been toggled while showing another bet.
                            val lp = binding.flScore.layoutParams as LinearLayout.LayoutParams
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            binding.flScore.layoutParams = lp
                            binding.llPlayersAndScore.setOnClickListener(null)
                        }
                    }
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BetVH {
        val binding = when (viewType) {
            1 -> ItemBetBinding.inflate(LayoutInflater.from(context), parent, false)
            else -> ItemPlayerInfoBinding.inflate(LayoutInflater.from(context), parent, false)
        }
        return BetVH(binding.root)
    }

    override fun onBindViewHolder(holder: BetVH, position: Int) {
        // Stores the adapter position on the row view.
        holder.itemView.tag = position

        // Nested scrolling is on only when the list can already scroll up; at the top it is
        // decided by the estimate below.
        recyclerView!!.isNestedScrollingEnabled = recyclerView!!.canScrollVertically(-1)

        if (!recyclerView!!.canScrollVertically(-1)) {
            // Rough count of rows that fit, taking 106.5dp per row after 16dp of padding. For
            // example, an 800px list at density 2 gives (800 - 32) / 213 = 3.6, truncated to 3, so
            // more than 3 items turns nested scrolling on.
            val visibleItemsOnScreenCount =
                ((recyclerView!!.measuredHeight - Utils.convertDpToPixel(16f, context)) / Utils.convertDpToPixel(
                    106.5f,
                    context
                )).toInt()
            if (itemCount > visibleItemsOnScreenCount)
                recyclerView!!.isNestedScrollingEnabled = true
        }

        if (excludeTagId != null)
            this.showOrHideScrollToBetsTV()

        // 16dp top padding goes only to the first row on the bets history tab when no player
        // fragment is visible and no tag filter is set; all other rows get 0.
        val topPadding =
            Utils.convertDpToPixel(if (position == 0 && this.context is MainActivity && this.context.bottomNavigationView!!.selectedItemId == R.id.miBetsHistory && !(this.context.playerFragment != null && this.context.playerFragment!!.isVisible) && excludeTagId == null) 16f else 0f, context).toInt()
        holder.itemView.setPadding(
            holder.itemView.paddingLeft,
            topPadding,
            holder.itemView.paddingRight,
            holder.itemView.paddingBottom
        )

        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The last row on the home tab with no tag filter and the header row get no bottom margin;
        // every other row gets 8dp. The MainActivity cast in the first branch runs only after the
        // position and excludeTagId checks pass.
        lp.bottomMargin = when {
            (position == itemCount - 1 && excludeTagId == null && (this.context as MainActivity).bottomNavigationView!!.selectedItemId == R.id.miHome) -> 0
            (position == 0 && excludeTagId != null) -> 0
            else -> Utils.convertDpToPixel(8f, context).toInt()
        }

        if (position == itemCount - 1) {
            lastItemView = holder.itemView
        }

        when (holder.itemViewType) {
            1 -> {
                // Bets are offset by one when the header occupies position 0.
                val bet = betsFiltered[position - if (excludeTagId == null) 0 else 1]
                val binding = ItemBetBinding.bind(holder.itemView)

                // A bet without an outcome hides the score block and clears its outcome, so a
                // reused view keeps no old result.
                if (bet.outcome == null) {
                    binding.flScore.outcome = null
                    binding.flScore.visibility = View.GONE
                } else {
                    binding.flScore.visibility = View.VISIBLE
                    binding.tvScore.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
                    binding.tvScore.setTextColor(Color.BLACK)
                    binding.tvScore.text = bet.score
                    binding.flScore.outcome = bet.outcome!!
                }

                val calToday = GregorianCalendar.getInstance()
                val cal = GregorianCalendar.getInstance()
                cal.time = bet.eventDate
                var shortDate: String
                var monthRuAbbr: String
                // Same-year dates omit the year; the month abbreviation is the text after the
                // first space, or between the first and second spaces when the year is present.
                if (cal.get(Calendar.YEAR) == calToday.get(Calendar.YEAR)) {
                    shortDate = SimpleDateFormat("d MMM", Locale("ru")).format(bet.eventDate)
                    monthRuAbbr = shortDate.substring(shortDate.indexOf(" ") + 1)
                } else {
                    shortDate = SimpleDateFormat("d MMM yyyy", Locale("ru")).format(bet.eventDate)
                    monthRuAbbr = shortDate.substring(
                        shortDate.indexOf(" ") + 1,
                        shortDate.indexOf(" ", shortDate.indexOf(" ") + 1)
                    )
                }
                // A month part of five or more characters is cut to its first three characters
                // plus a dot, so a five-character month part becomes three letters and ".";
                // shorter ones stay as formatted.
                if (monthRuAbbr.length >= 5) {
                    shortDate = shortDate.replace(monthRuAbbr, monthRuAbbr.substring(0, 3) + ".")
                }
                binding.tvDate.text = shortDate

                // Both team ids must be present in players; a missing id makes !! throw. The tag
                // ids are matched by tag title equal to the player description and are null when
                // no tag matches.
                val p1title = players.find { it.id == bet.team1id }!!.description
                val p2title = players.find { it.id == bet.team2id }!!.description
                val p1tag = bet.tags.find { it.title == p1title }?.id
                val p2tag = bet.tags.find { it.title == p2title }?.id

                // The separator " — " is three characters long, so the second name starts at
                // p1title.length + 3. For "Ann — Bob", the first span covers 0..3 and the second
                // covers 6..9.
                val players = "$p1title — $p2title"
                val ssPlayers = SpannableString(players)

                // A name is not linked when its tag id equals excludeTagId; this includes the case
                // where both are null.
                if (excludeTagId != p1tag) {
                    ssPlayers.setSpan(
                        player1NameClickableSpan, 0, p1title.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssPlayers.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                        0, p1title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                if (excludeTagId != p2tag) {
                    ssPlayers.setSpan(
                        player2NameClickableSpan,
                        p1title.length + 3,
                        players.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssPlayers.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context, R.color.blue)),
                        p1title.length + 3, players.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // TouchTextView gets the same SpannableString that is set as text, so touches are
                // routed to its clickable spans.
                binding.tvPlayers.setOnTouchListener(TouchTextView(ssPlayers))
                // Missing tag ids are stored as 0, and the span click handlers return early on 0.
                binding.tvPlayers.tag = arrayOf(p1tag ?: 0, p2tag ?: 0)
                binding.tvPlayers.text = ssPlayers
                if (bet.outcome == null) {
                    binding.tvPlayers.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                } else {
                    binding.tvPlayers.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
                }

                // A bet with no title shows the locked block instead, with an underlined prompt
                // that switches to the prices tab.
                if (bet.title != null) {
                    binding.tvBetTitle.text = bet.title
                    binding.tvBetTitle.visibility = View.VISIBLE
                    binding.llLockBetTitle.visibility = View.GONE
                } else {
                    binding.llLockBetTitle.visibility = View.VISIBLE
                    binding.tvBetTitle.visibility = View.GONE

                    val text = "узнать ставку"
                    val spanString = SpannableString(text)
                    spanString.setSpan(UnderlineSpan(), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    binding.tvSubscription.text = spanString

                    // lockBottomNavigationViewOnItemSelected is set before the selected tab is
                    // changed, and selectPricesTab is then called with a new fragment transaction.
                    binding.llLockBetTitle.setOnClickListener {
                        (context as MainActivity).lockBottomNavigationViewOnItemSelected = true
                        (context as MainActivity).bottomNavigationView!!.selectedItemId = R.id.miPrices
                        (context as MainActivity).selectPricesTab(
                            (context as MainActivity).supportFragmentManager.beginTransaction(),
                            true,
                            true
                        )
                    }
                }

                binding.tvFactor.visibility = View.VISIBLE
                binding.ivLockFactor.visibility = View.GONE
                // Locked bets, whose title is null, show only a bucketed factor, and their factor
                // must be non-null. For example, 1.9 falls to the >= 1.85 branch and 2.0 to the >=
                // 1.95 branch. Titled bets show a whole factor with one decimal, such as 2.0, and
                // any other value with two, such as 1.87.
                binding.tvFactor.text = when {
                    bet.title == null && bet.factor!! > 2.05 -> "кф. > 2,0"
                    bet.title == null && bet.factor!! >= 1.95 -> "кф.~2,0"
                    bet.title == null && bet.factor!! >= 1.85 -> "кф.~1,9"
                    bet.title == null && bet.factor!! >= 1.76 -> "кф.~1,8"
                    bet.title == null -> "кф. < 1,75"
                    bet.title != null && bet.factor!!.toInt().toDouble() == bet.factor -> "кф. ${"%.1f".format(bet.factor)}"
                    else -> "кф. ${"%.2f".format(bet.factor)}"
                }

                GridAutofitLayoutManager(context, 0, 0, false)
                // Re-measures the score block after its outcome, visibility or text changed.
                binding.flScore.requestLayout()
            }

            else -> {
                zerosItemView = holder.itemView

                // The description key is "tag", then the tag id, then "description", in the same
                // preference file that PREFERENCE_FILE_KEY names.
                tagDescription =
                    context.getSharedPreferences("com.velromex.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
                        .getString("tag" + excludeTagId + "description", "")!!

                this.initZerosItemView()
            }
        }

        when (holder.itemViewType) {
            1 -> {
                val binding = ItemBetBinding.bind(holder.itemView)
                val bet = betsFiltered[position - if (excludeTagId == null) 0 else 1]

                // The comment block is hidden first so that reused rows do not keep it.
                binding.llComment.visibility = View.GONE
                binding.flDividerAfterBetName.visibility = View.GONE

                // The free-bet subtitle shows only on the first row, for an unresolved free bet,
                // when the adapter was created with shouldShowFreeBetComment; the subtitle string
                // "null" is treated as absent.
                if (bet.isFree && bet.outcome == null && position == 0 && shouldShowFreeBetComment) {
                    val ss = SaveSettings(context)
                    val freeBetsInfo = ss.getHomePageFreeBetsInfo()
                    if (freeBetsInfo != null &&
                        freeBetsInfo.shouldShowSubtitle &&
                        freeBetsInfo.subtitle != "null"
                    ) {
                        binding.llComment.visibility = View.VISIBLE
                        binding.flDividerAfterBetName.visibility = View.VISIBLE
                        binding.tvComment.text = freeBetsInfo.subtitle
                    }
                }
            }
        }
    }

    /**
     * Reports VISIBLE only when a header exists, the list can scroll down, the header's visible
     * rectangle has a non-zero top, the header fills more than half the list height, and the last
     * row is not visible. The rectangles start at zero, so a null view leaves top at 0. For a
     * 1000px list, the header must show more than 500px.
     */
    fun showOrHideScrollToBetsTV() {
        val zerosItemRect = Rect(0, 0, 0, 0)
        val lastItemRect = Rect(0, 0, 0, 0)
        zerosItemView?.getGlobalVisibleRect(zerosItemRect)
        lastItemView?.getGlobalVisibleRect(lastItemRect)

        (context as ShowOrHideScrollToBetsInterface).changeScrollToBetsVisibility(
            if (
                zerosItemView == null || !recyclerView!!.canScrollVertically(1) || zerosItemRect.top == 0 ||
                !((zerosItemRect.bottom - zerosItemRect.top) > recyclerView!!.measuredHeight * 0.5) || (lastItemView != null && lastItemRect.top != 0)
            ) View.GONE else View.VISIBLE
        )
    }

    override fun onViewRecycled(holder: BetVH) {
        // Header rows do not contain flScore or llPlayersAndScore, so the lookups below are
        // null-checked before their listener and width are reset.
        val flScore = holder.itemView.findViewById<FrameLayout>(R.id.flScore)

        // Dropping the reference stops showOrHideScrollToBetsTV from treating a recycled view as
        // the visible last row.
        if (holder.itemView === lastItemView)
            lastItemView = null
        if (holder.itemView.findViewById<View>(R.id.llPlayersAndScore) != null)
            holder.itemView.findViewById<LinearLayout>(R.id.llPlayersAndScore).setOnClickListener(null)
        if (holder.itemView.findViewById<View>(R.id.flScore) != null) {
            val lp = flScore.layoutParams as LinearLayout.LayoutParams
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            flScore.layoutParams = lp
        }

        super.onViewRecycled(holder)
    }

    inner class Player1NameClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val bt = (context as MainActivity).supportFragmentManager.beginTransaction()
            // The tag array is set in onBindViewHolder as [player1 id, player2 id].
            val p1tag = (widget.tag as Array<*>)[0] as Int
            if (p1tag == 0) return
            val newPlayerFragment = PlayerFragment.newInstance(p1tag)
            (context as MainActivity).bottomNavigationView!!.menu.setGroupCheckable(0, false, true)
            (context as MainActivity).addPlayerFragment(bt, newPlayerFragment)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the blue name colour without the default link underline.
            ds.isUnderlineText = false
        }
    }

    inner class Player2NameClickableSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            val bt = (context as MainActivity).supportFragmentManager.beginTransaction()
            // Index 1 holds the second player's tag id.
            val p2tag = (widget.tag as Array<*>)[1] as Int
            if (p2tag == 0) return
            val newPlayerFragment = PlayerFragment.newInstance(p2tag)
            (context as MainActivity).bottomNavigationView!!.menu.setGroupCheckable(0, false, true)
            (context as MainActivity).addPlayerFragment(bt, newPlayerFragment)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Fills the header row from tagDescription. It is a no-op until the adapter is attached.
     */
    fun initZerosItemView() {
        if (recyclerView == null) return

        // The live holder at position 0 is preferred; otherwise the stored zerosItemView is used,
        // and the !! below throws if neither exists.
        if (recyclerView!!.findViewHolderForAdapterPosition(0) != null)
            zerosItemView = recyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView

        val buReadMore = zerosItemView!!.findViewById<Button>(R.id.buReadMore)
        val svPlayersInfo = zerosItemView!!.findViewById<ScrollView>(R.id.svPlayersInfo)
        val tvPlayersInfo = zerosItemView!!.findViewById<TextView>(R.id.tvPlayerInfo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            tvPlayersInfo.justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD

        // The description is parsed as legacy HTML, then passed through Utils.trim over its full
        // length before display.
        val spanned = HtmlCompat.fromHtml(tagDescription, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val trimSpanned = Utils.trim(spanned, 0, spanned.length)

        tvPlayersInfo.text = trimSpanned
        // An empty description, or the string "null", hides the header and gives it a 16dp height;
        // otherwise it wraps its content and the read-more button and fading edge are turned off.
        if (tagDescription == "" || tagDescription == "null") {
            zerosItemView!!.visibility = View.GONE
            zerosItemView!!.layoutParams.height = Utils.convertDpToPixel(16f, context).toInt()
        } else {
            zerosItemView!!.visibility = View.VISIBLE
            zerosItemView!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            buReadMore.visibility = View.GONE
            svPlayersInfo.fadingEdgeLength = 0
            svPlayersInfo.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
