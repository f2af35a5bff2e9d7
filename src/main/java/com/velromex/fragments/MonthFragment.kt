/*
 * Shows one month of betting statistics on a pager page. The month and whether the page is the
 * first or the last arrive in the arguments bundle that newInstance writes and onCreate reads
 * back. onCreateView copies the bets from MainActivity's view model, keeps the settled ones whose
 * event date lies in the same calendar year and month, passes them to getStats and fills the
 * included stats table. The month part of the title is a link that switches the activity to the
 * bets history tab for this month. The arrow buttons page through the host via
 * MonthsViewPagerInterface.
 */
package com.velromex.fragments

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

import com.velromex.MainActivity
import com.velromex.R
import com.velromex.databinding.ItemMonthStatsBinding
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.model.Bet
import com.velromex.model.Stats
import com.velromex.utils.Utils
import com.velromex.utils.Utils.Companion.AMOUNT_FORMAT
import com.velromex.utils.Utils.Companion.DOLLAR_RESULT_FORMAT
import com.velromex.utils.Utils.Companion.ROI_FORMAT
import com.velromex.utils.Utils.Companion.ROI_FORMAT_NO_SIGN
import com.velromex.utils.Utils.Companion.formatValue
import com.velromex.utils.Utils.Companion.getStats

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Argument keys shared by newInstance and onCreate. If only one side is renamed, onCreate falls
 * back to getLong's 0 and getBoolean's false.
 */
const val ARG_MONTH = "month"
const val ARG_IS_FIRST = "is first"
const val ARG_IS_LAST = "is last"

class MonthFragment(
) : Fragment() {

    /**
     * Placeholder until onCreate reads the arguments. Only its YEAR and MONTH fields are used
     * later, so the day and time inside the month don't matter.
     */
    var month = Date()
    var isFirst = false
    var isLast = false

    /**
     * Reassigned on every onCreateView. The posted layout callback reads it later, so it refers to
     * the latest inflated view.
     */
    lateinit var binding: ItemMonthStatsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The month travels as epoch milliseconds. A missing key yields 0, which is January
            // 1970 in UTC.
            month = Date(it.getLong(ARG_MONTH))
            isFirst = it.getBoolean(ARG_IS_FIRST)
            isLast = it.getBoolean(ARG_IS_LAST)
        }
    }

    /**
     * Drops whatever the bundle holds before the superclass adds the fragment's own state. Month
     * and flags don't need it, because they come back from the arguments bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.clear()
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The host must be MainActivity, and further down also a MonthsViewPagerInterface. Either
        // cast throws ClassCastException otherwise.
        val ma = requireContext() as MainActivity
        binding = ItemMonthStatsBinding.inflate(LayoutInflater.from(context), container, false)

        val currentCal = Calendar.getInstance()
        currentCal.time = month

        val betsForMonth = ArrayList<Bet>()
        // Works on a copy of the list taken when the view is built, so bets added later appear
        // only after the view is recreated.
        val allBets = ArrayList<Bet>().also {
            it.addAll(ma.viewModel.bets)
        }

        // A bet counts when it has an outcome and its event date shares both year and month with
        // the page, so March 2023 and March 2024 are kept apart. Each bet gets its own Calendar in
        // the default time zone.
        allBets.filter {
            val cal = GregorianCalendar.getInstance().also { cal ->
                cal.time = it.eventDate
            }
            (it.outcome != null)
                    && (cal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR))
                    && (cal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH))
        }.also(betsForMonth::addAll)

        // View elevation exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.includeStats.root.elevation = 4f
        }

        // Tighten the stats table margins when the titles get ellipsized
        binding.includeStats.tvAvFactorTitle.post {
            // Runs after the first layout pass, since layout is still null before it. isAdded
            // stops requireContext from throwing when the fragment was removed in the meantime.
            if (binding.includeStats.tvAvFactorTitle.layout != null && isAdded) {
                val l = binding.includeStats.tvAvFactorTitle.layout
                val l2 = binding.includeStats.tvLosesTitle.layout
                if (l.getEllipsisCount(0) > 0 || l2.getEllipsisCount(0) > 0) {
                    // One LayoutParams object is assigned to all three value views, so they share
                    // the 4 dp start margin. The count badges below share a second object with
                    // half of it.
                    var lp = binding.includeStats.tvAvFactor.layoutParams as TableRow.LayoutParams
                    val marginInPx = Utils.convertDpToPixel(4f, requireContext()).toInt()
                    lp.marginStart = marginInPx
                    binding.includeStats.tvAvFactor.layoutParams = lp
                    binding.includeStats.tvRoi.layoutParams = lp
                    binding.includeStats.llResult.layoutParams = lp

                    lp = binding.includeStats.flStatsBetsWonCount.layoutParams as TableRow.LayoutParams
                    lp.marginStart = marginInPx / 2
                    binding.includeStats.flStatsBetsLostCount.layoutParams = lp
                    binding.includeStats.flStatsBetsReturnedCount.layoutParams = lp
                    binding.includeStats.flStatsBetsWonCount.layoutParams = lp

                    // Clears the table's start constraint and ties it to the parent's start with
                    // no margin, which gives the titles more width.
                    ConstraintSet().also { cSet ->
                        cSet.clone(binding.includeStats.constraintLayout2)
                        cSet.clear(R.id.tableLayout2, START)
                        cSet.connect(R.id.tableLayout2, START, PARENT_ID, START, 0)
                        cSet.applyTo(binding.includeStats.constraintLayout2)
                    }
                }
            }
        }

        val stats: Stats = getStats(betsForMonth)
        binding.includeStats.tvWins.text = formatValue(stats.wins, AMOUNT_FORMAT)
        binding.includeStats.tvLoses.text = formatValue(stats.loses, AMOUNT_FORMAT)
        binding.includeStats.tvReturns.text = formatValue(stats.returns, AMOUNT_FORMAT)

        // Used only to decide whether the average factor is shown.
        val betsCount = stats.wins + stats.loses + stats.returns

        // Every settled bet in the month must have a factor, or !! throws. With no bets this is
        // 0.0 / 0, which is NaN and stays hidden while betsCount is under 3.
        val sumOfRates = betsForMonth.sumOf { it.factor!!.toDouble() }
        val avFactor: Double = sumOfRates / betsForMonth.size

        binding.includeStats.tvAvFactor.text =
            if (betsCount >= 3) {
                // Whole averages keep one decimal and others two: 2.0 becomes "2.0" and 1.857
                // becomes "1.86". String.format uses the default locale, so the separator may be a
                // comma.
                if (avFactor.toInt().toDouble() == avFactor)
                    String.format("%.1f", avFactor)
                else
                    String.format("%.2f", avFactor)
            } else ""

        // Zero profit shows the literal "0$" in regular weight. Any other value goes through
        // DOLLAR_RESULT_FORMAT in medium weight.
        if (stats.profit != 0.0) {
            binding.includeStats.tvResult.text = formatValue(stats.profit, DOLLAR_RESULT_FORMAT)
            binding.includeStats.tvResult.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
        else {
            binding.includeStats.tvResult.text = "0$"
            binding.includeStats.tvResult.typeface  = Typeface.create("sans-serif", Typeface.NORMAL)
        }

        // Green above zero, black at exactly zero, red otherwise.
        val color: Int = if (stats.profit > 0) {
            ContextCompat.getColor(requireContext(), R.color.md_green_700)
        } else
            if (stats.profit == 0.0) {
                ContextCompat.getColor(requireContext(), R.color.md_black_1000)
            } else ContextCompat.getColor(requireContext(), R.color.red)

        binding.includeStats.tvResult.setTextColor(color)

        // The pattern is chosen by whether ROI is exactly zero.
        val df = DecimalFormat(
            if (stats.roi == 0.0) ROI_FORMAT_NO_SIGN
            else ROI_FORMAT
        )
        val roiFormatted = "${df.format(stats.roi)}%"
        val ssRoi = SpannableString(roiFormatted)
        // A NaN ROI is shown as "0%" instead of the formatted text.
        binding.includeStats.tvRoi.text = if (stats.roi.isNaN()) "0%" else ssRoi

        val statsForMonthText = run {
            // Calendar.MONTH is zero-based (January is 0), so the months_ru array must start with
            // January.
            val monthStr = requireContext().resources.getStringArray(R.array.months_ru)[currentCal.get(Calendar.MONTH)].lowercase(
                Locale.ROOT)
            requireContext().getString(R.string.stats_for_month, monthStr, currentCal.get(Calendar.YEAR))
        }

        val ss = SpannableString(statsForMonthText)

        // The link covers everything after this prefix and one separator character. With the
        // 13-character prefix it starts at index 14, so stats_for_month must begin with exactly
        // this text or the offsets miss, and substring throws if the text is shorter.
        val openCurrentMonthBets = "Результаты за"
        val ssClickable = statsForMonthText.substring(openCurrentMonthBets.length + 1)
        ss.setSpan(UnderlineSpan(), openCurrentMonthBets.length + 1, openCurrentMonthBets.length + 1 + ssClickable.length, SPAN_EXCLUSIVE_EXCLUSIVE)

        val cs = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The lock flag is set before selectedItemId changes, so whatever reads it during
                // the selection change sees it set. The history tab is then opened with this
                // page's month.
                val act = requireContext() as MainActivity
                act.lockBottomNavigationViewOnItemSelected = true
                val bottomNavigationView = act.bottomNavigationView
                bottomNavigationView!!.selectedItemId = R.id.miBetsHistory
                val transaction = act.supportFragmentManager.beginTransaction()
                act.selectBetsHistoryTab(transaction, true, month)
            }
        }
        // indexOf finds the first occurrence, which equals index 14 unless the same text also
        // appears earlier.
        ss.setSpan(
            cs,
            statsForMonthText.indexOf(ssClickable),
            statsForMonthText.indexOf(ssClickable) + ssClickable.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.blue
                )
            ),
            statsForMonthText.indexOf(ssClickable),
            statsForMonthText.indexOf(ssClickable) + ssClickable.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvStatsForMonth.text = ss
        // Without LinkMovementMethod the ClickableSpan receives no taps.
        binding.tvStatsForMonth.movementMethod = LinkMovementMethod.getInstance()

        // The first page has no previous arrow and the last page has no next arrow.
        binding.ivPrevious.isVisible = !isFirst
        binding.ivNext.isVisible = !isLast

        val c = requireContext() as MonthsViewPagerInterface
        binding.ivPrevious.setOnClickListener {
            c.scrollToPreviousMonth()
        }

        binding.ivNext.setOnClickListener {
            c.scrollToNextMonth()
        }
        return binding.root
    }

    companion object {
        /**
         * Builds a page with its month as epoch milliseconds and the two edge flags, which
         * onCreate restores.
         */
        fun newInstance(month: Date, isFirst: Boolean, isLast: Boolean) =
            MonthFragment().apply {
                arguments = Bundle().apply {
                    putLong(ARG_MONTH, month.time)
                    putBoolean(ARG_IS_FIRST, isFirst)
                    putBoolean(ARG_IS_LAST, isLast)
                }
            }
    }
}
