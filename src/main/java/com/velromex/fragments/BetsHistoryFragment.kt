/*
 * Shows the bet history screen: a filterable list of bets plus a stats block with win, loss and
 * return counts, result, ROI and average factor. onCreateView caches the views, hands the
 * filter-bar header views to MainActivity and asks it to refresh the data. initAdapter,
 * showBetsNotFoundLabel and refreshStats fill the views cached there, so they must run after
 * onCreateView. The public cameFrom flags are set on the fragment before it is shown;
 * processInputFreeOrPaidFilters turns them into MainActivity's shared filter fields, and
 * onHiddenChanged reapplies them, or resets the filters, each time the fragment is shown again.
 */
package com.velromex.fragments

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velromex.MainActivity
import com.velromex.R
import com.velromex.adapters.BetsAdapter
import com.velromex.databinding.FragmentBetsHistoryBinding
import com.velromex.model.Bet
import com.velromex.model.Team
import com.velromex.utils.SkewedFrameLayoutStatsLost
import com.velromex.utils.SkewedFrameLayoutStatsReturn
import com.velromex.utils.SkewedFrameLayoutStatsWon
import com.velromex.utils.Utils
import com.google.android.material.appbar.AppBarLayout
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class BetsHistoryFragment : Fragment() {
    var collapsingFilters: AppBarLayout? = null
    var rvBets: RecyclerView? = null
    lateinit var binding: FragmentBetsHistoryBinding
    private var tvWins: TextView? = null
    private var tvLoses: TextView? = null
    private var tvReturns: TextView? = null
    private var tvRoi: TextView? = null
    private var tvAvFactor: TextView? = null
    private var tvResult: TextView? = null
    private var tvBetsNotFound: TextView? = null
    private var tvAvFactorTitle: TextView? = null
    private var tvLosesTitle: TextView? = null
    private var llResult: LinearLayout? = null
    private var flStatsBetsReturnedCount: SkewedFrameLayoutStatsReturn? = null
    private var flStatsBetsWonCount: SkewedFrameLayoutStatsWon? = null
    private var flStatsBetsLostCount: SkewedFrameLayoutStatsLost? = null
    private var constraintLayout2: ConstraintLayout? = null
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Kept in sync by the offset listener: true only while the app bar offset is exactly 0, that
     * is, fully expanded.
     */
    var isFiltersBarExpanded = true

    /**
     * Only the year and month of this date are read, in processInputFreeOrPaidFilters.
     */
    var cameFromHomeGoToMonth: Date? = null
    var cameFromGoToBetsHistoryFilteredPaid = false
    var cameFromGoToBetsHistoryFilteredFree = false
    var cameFromGoToBetsHistoryFilteredAll = false
    /**
     * Cleared by processInputFreeOrPaidFilters; while false, showing the fragment again resets any
     * filters that differ from the defaults.
     */
    var didUserManuallyChangeFilters = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val ma = requireActivity() as MainActivity

        binding = FragmentBetsHistoryBinding.inflate(inflater, container, false)

        // Turns off auto-measure, so the RecyclerView does not size itself from the measurements
        // of its children.
        binding.rvHistoryBets.layoutManager =
            object : LinearLayoutManager(requireContext(), VERTICAL, false) {
                override fun isAutoMeasureEnabled(): Boolean {
                    return false
                }
            }

        // View references are copied into nullable fields so later methods can reach them without
        // the binding.
        tvWins = binding.includeStats.tvWins
        tvLoses = binding.includeStats.tvLoses
        tvReturns = binding.includeStats.tvReturns
        tvRoi = binding.includeStats.tvRoi
        tvAvFactor = binding.includeStats.tvAvFactor
        tvResult = binding.includeStats.tvResult
        tvBetsNotFound = binding.tvBetsNotFound
        rvBets = binding.rvHistoryBets
        tvAvFactorTitle = binding.includeStats.tvAvFactorTitle
        tvLosesTitle = binding.includeStats.tvLosesTitle
        llResult = binding.includeStats.llResult
        constraintLayout2 = binding.includeStats.constraintLayout2
        flStatsBetsLostCount = binding.includeStats.flStatsBetsLostCount
        flStatsBetsWonCount = binding.includeStats.flStatsBetsWonCount
        flStatsBetsReturnedCount = binding.includeStats.flStatsBetsReturnedCount


        collapsingFilters = binding.collapsingFilters
        swipeRefreshLayout = binding.swipeRefreshLayoutHistory
        collapsingFilters!!.addOnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
            isFiltersBarExpanded = verticalOffset == 0
        }

        // Tapping the filter bar opens the filters drawer from the end edge.
        binding.collapsingFilters.setOnClickListener {
            ma.dlFilters!!.openDrawer(Gravity.END)
        }

        // MainActivity gets this fragment's header views so it can write the current filter
        // summary into them.
        ma.tvHeaderFilters = binding.includeFilters.tvFiltersList
        ma.flHeaderFiltersListContainer = binding.includeFilters.flFiltersListContainer
        ma.tvFilterBarFound = binding.includeFilters.tvFilterBarFound
        ma.flDivider2 = binding.includeFilters.flDivider2
        ma.tvFilterText = binding.includeFilters.tvFilterText

        // Pending navigation flags are applied before the first data refresh, so the first load
        // already uses the requested filters.
        if (cameFromGoToBetsHistoryFilteredFree || cameFromGoToBetsHistoryFilteredPaid ||
            cameFromGoToBetsHistoryFilteredAll || cameFromHomeGoToMonth != null
        ) {
            processInputFreeOrPaidFilters()
        }

        ma.viewModel.currentSelectedTagId = null
        ma.refreshHistoryFragmentData()

        // The filters drawer is given end gravity while this fragment is visible; onHiddenChanged
        // sets it to -1 when hidden.
        val lp = ma.binding.nvFilters.layoutParams as DrawerLayout.LayoutParams
        lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        ma.binding.nvFilters.layoutParams = lp
        // Pull-to-refresh starts a server sync through the view model.
        binding.swipeRefreshLayoutHistory.setOnRefreshListener {
            ma.viewModel.syncDataWithServer()
        }

        return binding.root
    }

    fun initAdapter(bets: ArrayList<Bet>, teams: ArrayList<Team>) {
        // A new adapter is built on every call, replacing any previous one.
        rvBets!!.adapter = BetsAdapter(requireContext(), bets, teams, null)
    }

    /**
     * Rebuilds MainActivity's filters from the navigation flags and then clears the flags.
     * Category, type and outcome lists and the factor filter are reset in every branch.
     */
    fun processInputFreeOrPaidFilters() {
        didUserManuallyChangeFilters = false
        val ma = requireActivity() as MainActivity
        ma.filteredByCategoriesIds.clear()
        ma.filteredByTypesIds.clear()
        ma.filteredByOutcome.clear()

        // A month request wins only when neither the free nor the paid flag is set. For a date in
        // the third month, filteredByMonth becomes 2, because Calendar.MONTH counts from 0, and
        // the year is taken from the same date.
        if (cameFromHomeGoToMonth != null && !cameFromGoToBetsHistoryFilteredFree && !cameFromGoToBetsHistoryFilteredPaid
        ) {
            ma.filteredByPaidOrFree = -1
            val cal = Calendar.getInstance()
            cal.time = cameFromHomeGoToMonth!!
            ma.filteredByYear = cal[Calendar.YEAR]
            ma.filteredByMonth = cal[Calendar.MONTH]
        } else if (cameFromGoToBetsHistoryFilteredAll) {
            ma.filteredByPaidOrFree = -1
            ma.filteredByMonth = -1 // 0 = Январь etc, 11 = декабрь
            ma.filteredByYear = -1
        } else {
            // Reached for the free or paid flags. Free gives 0, anything else gives 1, with the
            // current year and all months. When the month date is set together with the paid flag,
            // the month is ignored.
            ma.filteredByPaidOrFree = if (!cameFromGoToBetsHistoryFilteredFree) 1 else 0
            ma.filteredByYear = GregorianCalendar().get(Calendar.YEAR)
            ma.filteredByMonth = -1 // 0 = Январь etc, 11 = декабрь
        }
        ma.filteredFactorLargerOrSmaller2p0 = -1
        // The flags are cleared so that the same request is not applied again on the next show.
        cameFromGoToBetsHistoryFilteredFree = false
        cameFromGoToBetsHistoryFilteredPaid = false
        cameFromGoToBetsHistoryFilteredAll = false
        ma.refreshFiltersDrawerAccordingToSenderDemands()
    }

    /**
     * Runs when the fragment is shown or hidden with hide/show rather than being recreated.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // requireActivity would throw if the fragment is detached, so the method returns early.
        if (!isAdded) return
        val ma = requireActivity() as MainActivity
        val lp = ma.binding.nvFilters.layoutParams as DrawerLayout.LayoutParams
        // While the fragment is hidden, the drawer gravity is set to -1 instead of END.
        lp.gravity = if (hidden) -1 else Gravity.END or Gravity.CENTER_VERTICAL
        ma.binding.nvFilters.layoutParams = lp
        if (!hidden) {
            ma.viewModel.currentSelectedTagId = null
            if (cameFromGoToBetsHistoryFilteredFree || cameFromGoToBetsHistoryFilteredPaid ||
                cameFromGoToBetsHistoryFilteredAll || cameFromHomeGoToMonth != null
            ) {

                processInputFreeOrPaidFilters()
                ma.refreshHistoryFragmentData()
            } else if (!didUserManuallyChangeFilters) {
                if (ma.filteredByPaidOrFree != -1 || ma.filteredByMonth != ma.defaultFilteredMonth || ma.filteredByYear != ma.defaultFilteredYear) {
                    ma.binding.includeFilters.buResetFilters.performClick()
                }
            }
        }
    }

    /**
     * The text is set again on every call, and nested scrolling of the list is turned off whether
     * or not the label is shown.
     */
    fun showBetsNotFoundLabel(show: Boolean) {
        tvBetsNotFound!!.text = "Ставки по заданным параметрам не найдены"
        tvBetsNotFound!!.visibility =
            if (show) View.VISIBLE
            else View.GONE
        rvBets!!.isNestedScrollingEnabled = false
    }

    @SuppressLint("SetTextI18n")
    fun refreshStats(
        wins: Int,
        loses: Int,
        returns: Int,
        profit: Double,
        roi: Double,
        avFactor: Double
    ) {

        // Posted so the title layouts exist after measuring. If the first line of either title is
        // ellipsized, the margins shrink to 4dp for the values and 2dp for the count frames, and
        // the table is pinned to its parent's start.
        tvAvFactorTitle!!.post {
            if (tvAvFactorTitle!!.layout == null) return@post
            val l: Layout = tvAvFactorTitle!!.layout
            val l2: Layout = tvLosesTitle!!.layout
            if (l.getEllipsisCount(0) > 0 || l2.getEllipsisCount(0) > 0) {
                // One LayoutParams object is assigned to all three views, so they share the same
                // margins; the same holds for flLp and the three count frames.
                val lp = tvAvFactor!!.layoutParams as TableRow.LayoutParams
                // convert dp to pixels
                val dp4 = Utils.convertDpToPixel(4F, requireContext()).toInt()
                lp.marginStart = dp4
                tvAvFactor!!.layoutParams = lp
                tvRoi!!.layoutParams = lp
                llResult!!.layoutParams = lp
                val flLp = flStatsBetsWonCount!!.layoutParams as TableRow.LayoutParams
                flLp.marginStart = dp4 / 2
                flStatsBetsLostCount!!.layoutParams = flLp
                flStatsBetsReturnedCount!!.layoutParams = flLp
                flStatsBetsWonCount!!.layoutParams = flLp
                val cSet = ConstraintSet()
                cSet.clone(constraintLayout2)
                cSet.clear(R.id.tableLayout2, ConstraintSet.START)
                cSet.connect(R.id.tableLayout2, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                cSet.applyTo(constraintLayout2)
            }
        }
        tvWins!!.text = Utils.formatValue(wins, Utils.AMOUNT_FORMAT)
        tvLoses!!.text = Utils.formatValue(loses, Utils.AMOUNT_FORMAT)
        tvReturns!!.text = Utils.formatValue(returns, Utils.AMOUNT_FORMAT)

        // average factor is shown only for 3 or more bets, rounded to 2 decimal places,
        // or to 1 decimal place when it is a whole number
        if (wins + loses + returns < 3) tvAvFactor!!.text =
            "" else tvAvFactor!!.text = if (avFactor.toInt()
                .toDouble() == avFactor
        ) String.format("%.1f", avFactor) else String.format("%.2f", avFactor)

        // A non-zero profit is formatted in dollars with a medium typeface; exactly zero shows
        // "0$" in the regular typeface.
        if (profit != 0.0) {
            val resultCost = Utils.formatValue(profit, Utils.DOLLAR_RESULT_FORMAT)
            tvResult!!.text = resultCost
            tvResult!!.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        } else {
            tvResult!!.text = "0$"
            tvResult!!.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        }

        // selecting color
        @ColorInt val color: Int = if (profit > 0) {
            // Positive profit is shown in green, exactly zero in black, and anything else in red,
            // including NaN, since both comparisons are false for it.
            ContextCompat.getColor(requireContext(), R.color.md_green_700)
        } else if (profit == 0.0) {
            ContextCompat.getColor(requireContext(), R.color.md_black_1000)
        } else {
            ContextCompat.getColor(requireContext(), R.color.red)
        }
        tvResult!!.setTextColor(color)

        // Preparing right ROI format value
        val df =
            DecimalFormat(if (roi == 0.0) Utils.ROI_FORMAT_NO_SIGN else Utils.ROI_FORMAT)

        // The format without a sign is used only for an ROI of exactly 0.0. A NaN ROI is still
        // formatted here, but the text is replaced with "0%".
        val formattedROI = df.format(roi) + "%"
        val spannableStringROI = SpannableString(formattedROI)
        tvRoi!!.text = if (roi.isNaN()) "0%" else spannableStringROI
    }

    companion object {
        @JvmStatic
        fun newInstance(): BetsHistoryFragment {
            // Returns a fresh fragment whose navigation flags are all at their defaults, so no
            // filter request is pending until a caller sets one.
            return BetsHistoryFragment()
        }
    }
}
