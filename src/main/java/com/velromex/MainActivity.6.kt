/*
 * Filters the shared bet list from viewModel with the settings held in this activity's fields and
 * feeds the results to the history and player fragments. refreshHistoryFragmentData applies every
 * drawer filter and sorts the result. It then passes the bets to the history fragment and updates
 * its stats and not-found label. When the filter drawer view exists, it also rebuilds the header
 * summary, the found counter and the reset, close and accept buttons. refreshPlayerFragmentData
 * does the same for bets carrying the selected tag. The fragment and view fields must be assigned
 * before either refresh runs, because they are cast or dereferenced with !!.
 */
package com.velromex

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.PlayerFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.Bet
import com.velromex.model.enums.BetOutcome
import com.velromex.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Calendar
import java.util.GregorianCalendar

class MainActivity : AppCompatActivity(), ShowOrHideScrollToBetsInterface,
    MonthsViewPagerInterface {

    private var bottomNavigationView: BottomNavigationView? = null
    private var tvHeaderFilters: TextView? = null
    private var flHeaderFiltersListContainer: FrameLayout? = null
    private var tvFilterBarFound: TextView? = null
    private var flDivider2: FrameLayout? = null
    private var tvFilterText: TextView? = null
    private var filtersBody: View? = null
    /**
     * Set while the drawer is open so that the reset and accept buttons stay visible even when the
     * filter values match an unfiltered or default state.
     */
    private var wereAnyChangesInFiltersDrawerSinceOpen = false

    /**
     * -1 means any bet, 1 keeps only bets whose isFree is false, and 0 keeps only free bets.
     */
    private var filteredByPaidOrFree: Int = 0
    /**
     * Matched against the calendar year of each bet's eventDate; -1 disables both the year and
     * month checks.
     */
    private var filteredByYear: Int = 0
    /**
     * The default year and month are compared with the current ones to decide whether close or
     * reset and accept are shown.
     */
    private var defaultFilteredYear: Int = 0
    /**
     * Zero-based like Calendar.MONTH (0 is January), and it also indexes the months_ru array; -1
     * means any month.
     */
    private var filteredByMonth: Int = 0
    private var defaultFilteredMonth: Int = 0
    /**
     * 1 keeps factors above 2, 0 keeps factors below 2, and -1 means any. When the filter is on, a
     * factor of exactly 2.0 or a null factor never passes.
     */
    private var filteredFactorLargerOrSmaller2p0: Int = 0
    /**
     * An empty list or one holding all three outcomes is treated as no outcome filter.
     */
    private var filteredByOutcome: ArrayList<BetOutcome> = ArrayList()
    /**
     * For both id lists, empty or the same size as the full catalogue in viewModel counts as no
     * filter.
     */
    private var filteredByCategoriesIds: ArrayList<Int> = ArrayList()
    private var filteredByTypesIds: ArrayList<Int> = ArrayList()
	
	private var playerFragment: Fragment? = null

	private var betsHistoryFragment: Fragment? = null

    fun refreshHistoryFragmentData() {

        val filteredBets = ArrayList<Bet>()

        // Each clause passes when its filter is off, so a bet must satisfy every active filter.
        // For example, year 2023 with month 0 keeps only bets whose eventDate falls in January
        // 2023 in the device time zone. A bet with a null outcome passes only when the outcome
        // filter is off.
        filteredBets.addAll(
            viewModel.bets.filter { b ->
                (
                        (filteredByPaidOrFree == -1) || (filteredByPaidOrFree == 1 && !b.isFree) || (filteredByPaidOrFree == 0 && b.isFree)
                        )
                        &&
                        (
                                (filteredFactorLargerOrSmaller2p0 == -1) || (
                                        b.factor != null &&
                                                (
                                                        (filteredFactorLargerOrSmaller2p0 == 1 && b.factor!! > 2) || (filteredFactorLargerOrSmaller2p0 == 0 && b.factor!! < 2)
                                                        )
                                        )
                                )
                        &&
                        (
                                filteredByCategoriesIds.isEmpty() || filteredByCategoriesIds.size == viewModel.kindsOfSport.size || filteredByCategoriesIds.contains(
                                    b.sportsId
                                )
                                )
                        &&
                        (
                                filteredByTypesIds.isEmpty() || filteredByTypesIds.size == viewModel.betTypes.size || filteredByTypesIds.contains(
                                    b.typeId
                                )
                                )
                        &&
                        (
                                filteredByYear == -1 ||
                                        (
                                                GregorianCalendar.getInstance()
                                                    .apply { time = b.eventDate }.get(
                                                        Calendar.YEAR
                                                    ) == filteredByYear
                                                        &&
                                                        (
                                                                filteredByMonth == -1 || GregorianCalendar.getInstance()
                                                                    .apply { time = b.eventDate }
                                                                    .get(Calendar.MONTH) == filteredByMonth
                                                                )
                                        )
                                    )
                        && (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3 || (b.outcome != null && filteredByOutcome.contains(b.outcome)))

            }
        )

        // Sorting is skipped for zero or one bet since the order cannot change.
        if (filteredBets.size > 1) {
            filteredBets.sortWith(BetsComparator())
        }

        (betsHistoryFragment as BetsHistoryFragment).initAdapter(
            filteredBets,
            viewModel.teams
        )
        // Stats are computed from every filtered bet, including unsettled ones, unlike the player
        // refresh.
        refreshHistoryStats(Utils.getStats(filteredBets))
        showHistoryFragmentBetsNotFoundLabel(filteredBets.isEmpty())

        // The summary and buttons are updated only while the filter drawer body has been inflated;
        // the fragment and stats are refreshed regardless.
        filtersBody?.let {

            // Only settled bets (non-null outcome) are counted, so the number can be lower than
            // the list shown.
            var tvFilterSubstextText =
                "найдено: ${filteredBets.filter { bet -> bet.outcome != null }.size}"
            // True when every filter other than year and month is off; id or outcome lists that
            // select everything count as off.
            val noFiltersSetExceptYearAndMonth =
                filteredByPaidOrFree == -1 && (filteredByCategoriesIds.isEmpty() || filteredByCategoriesIds.size == viewModel.kindsOfSport.size) && (filteredByTypesIds.isEmpty() || filteredByTypesIds.size == viewModel.betTypes.size) && (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3) && filteredFactorLargerOrSmaller2p0 == -1


            // This is the fully unfiltered state: the header summary is hidden and the counter bar
            // stretches to full width.
            if (noFiltersSetExceptYearAndMonth && filteredByYear == -1 && filteredByMonth == -1) {

                it.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
                it.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
                it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

                tvFilterSubstextText = "Всё время"
                tvFilterText!!.text = "Фильтр"
                flHeaderFiltersListContainer!!.visibility = View.GONE
                flDivider2!!.visibility = View.GONE


                (tvFilterBarFound!!.layoutParams as LinearLayout.LayoutParams).width =
                    ViewGroup.LayoutParams.MATCH_PARENT


                // Changes made since opening still offer reset and accept, so the user can confirm
                // the move back to no filtering.
                if (wereAnyChangesInFiltersDrawerSinceOpen) {
                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buClose).visibility = View.GONE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE
                }

            } else {

                flHeaderFiltersListContainer!!.visibility = View.VISIBLE
                flDivider2!!.visibility = View.VISIBLE


                (tvFilterBarFound!!.layoutParams as LinearLayout.LayoutParams).width =
                    ViewGroup.LayoutParams.WRAP_CONTENT

                // Close replaces reset and accept only when the filters sit exactly on the default
                // year and month, with nothing else set and no edits since the drawer opened.
                if (
                    noFiltersSetExceptYearAndMonth
                    &&
                    filteredByYear == defaultFilteredYear
                    &&
                    filteredByMonth == defaultFilteredMonth
                    &&
                    !wereAnyChangesInFiltersDrawerSinceOpen
                ) {
                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
                    it.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE


                } else {


                    it.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
                    it.findViewById<Button>(R.id.buClose).visibility = View.GONE
                    it.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE

                }

                // The length check below adds a separator only once some part is already present.
                var text = ""
                val delim =
                    ","
                if (filteredByMonth != -1) {
                    if (text.length > 1) text += delim + " "
                    text += this.resources.getStringArray(R.array.months_ru)[filteredByMonth]
                }


                if (filteredByYear != -1) {

                    // With month 2 and year 2023, the month name is followed by a space and 2023.
                    // With no month, the year gets the year suffix and starts after a single
                    // space.
                    if (text.length > 1 && filteredByMonth == -1) text += delim + " " else text += " "
                    text += filteredByYear
                    if (filteredByMonth == -1) text += " год"
                }


                if (filteredByCategoriesIds.isNotEmpty() && filteredByCategoriesIds.size != viewModel.kindsOfSport.size) {
                    for (cat in filteredByCategoriesIds) {
                        if (text.length > 1) text += delim + " "
                        // The !! throws if a stored category id is missing from kindsOfSport.
                        text += viewModel.kindsOfSport.firstOrNull { kindOfSports -> kindOfSports.id == cat }!!.title
                    }
                }


                if (filteredByOutcome.isNotEmpty() && filteredByOutcome.size != 3) {
                    for (oc in filteredByOutcome) {
                        if (text.length > 1) text += delim + " "
                        // Any outcome other than WON or LOST gets the third label.
                        text += when (oc) {
                            BetOutcome.WON -> "Выигрыши"
                            BetOutcome.LOST -> "Проигрыши"
                            else -> "Возвраты"
                        }
                    }
                }

                if (filteredFactorLargerOrSmaller2p0 != -1) {
                    if (text.length > 1) text += delim + " "
                    text += if (filteredFactorLargerOrSmaller2p0 == 1) "кф выше 2,0" else "кф меньше 2,0"
                }

                if (filteredByPaidOrFree != -1) {
                    if (text.length > 1) text += delim + " "
                    text += if (filteredByPaidOrFree == 1) "Платные" else "Бесплатные"
                }

                if (filteredByTypesIds.isNotEmpty() && filteredByTypesIds.size != viewModel.betTypes.size) {
                    for (type in filteredByTypesIds) {
                        if (text.length > 1) text += delim + " "
                        // The !! throws if a stored type id is missing from betTypes.
                        text += viewModel.betTypes.firstOrNull { betType -> betType.id == type }!!.title
                    }
                }
                tvHeaderFilters!!.text = text.toLowerCase()
                // Selecting the TextView lets a marquee-ellipsized label scroll a long summary.
                tvHeaderFilters!!.isSelected = true
            }
            // The same counter text goes to both the drawer subtitle and the filter bar.
            it.findViewById<TextView>(R.id.tvFilterSubtext).text = tvFilterSubstextText
            tvFilterBarFound!!.text = tvFilterSubstextText
        } //filters drawer body found ?
    }

    fun refreshPlayerFragmentData() {

        val filteredBets = ArrayList<Bet>()

        // A bet is kept when any of its tags has the currently selected tag id.
        filteredBets.addAll(viewModel.bets.filter { bet ->
            bet.tags.any { tag ->
                tag.id == viewModel.currentSelectedTagId
            }
        })
        // Stats use only settled bets, while the adapter still receives unsettled ones.
        val betsForStats = filteredBets.filter { bet ->
            bet.outcome != null
        }
        (playerFragment as PlayerFragment).initAdapter(filteredBets, viewModel.teams)
        refreshPlayersStats(Utils.getStats(ArrayList(betsForStats)))
        showPlayersFragmentBetsNotFoundLabel(filteredBets.isEmpty())
    }

    fun setupBottomNavigationView() {

        // The listener's Boolean result, taken from handleBottomNavigationItem, decides whether
        // the tapped item is shown as selected.
        bottomNavigationView!!.setOnNavigationItemSelectedListener { item ->
            handleBottomNavigationItem(this@MainActivity, item)
        }
    }

}
