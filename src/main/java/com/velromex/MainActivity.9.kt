/*
 * Hosts the filters drawer for the bets history and keeps the current filter choices in plain
 * fields that the drawer's checkboxes and spinners mirror. initialFiltersDrawerSetup wires the
 * drawer buttons, and it needs dlFilters, the checkbox fields, the listener fields and the
 * spinners assigned first, since every use goes through a non-null assertion. The reset button
 * detaches checkbox listeners, unchecks everything, reattaches the listeners, restores the filter
 * fields and the default year and month, moves the spinners under lock flags and then refreshes
 * the history fragment. resetFiltersDrawerButtons reads the same filter fields to decide which of
 * the close, accept and reset buttons to show.
 */
package com.velromex

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.gridlayout.widget.GridLayout
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.interfaces.MonthsViewPagerInterface
import com.velromex.interfaces.ShowOrHideScrollToBetsInterface
import com.velromex.model.enums.BetOutcome
import com.google.android.material.navigation.NavigationView
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.Spinner

/**
 * Implements the scroll-to-bets and months view pager interfaces.
 */
class MainActivity : AppCompatActivity(),
    ShowOrHideScrollToBetsInterface, MonthsViewPagerInterface {

    /*
     *** VIEWS ***
     */

    private var dlFilters: DrawerLayout? = null
    /**
     * Taken from header slot 0 of the filters NavigationView.
     */
    private var filtersHeader: View? = null
    /**
     * Holds the NavigationView itself, so every button and checkbox lookup below goes through it.
     */
    private var filtersBody: View? = null

    /*
     *** THESE ARE REFERENCES TO VIEWS IN THE FILTERS DRAWER BODY ***
     *** THEY EXIST ONLY AS FIELDS TO EASY ACCESS VIEWS ***
     *** AND TO AVOID RE-DEFINING TYPES EVERY TIME ***
     */

    // <editor-fold desc="References to view">

    private var cbLarger2p0: CheckBox? = null
    private var cbSmaller2p0: CheckBox? = null
    /**
     * Shared by both coefficient checkboxes; the reset handler keeps this reference so it can
     * reattach the listener after unchecking silently.
     */
    private var onCheckedChangeListenerKoeff: CompoundButton.OnCheckedChangeListener? = null
    private var cbFree: CheckBox? = null
    private var cbPaid: CheckBox? = null
    private var onCheckedChangeListenerFreePaid: CompoundButton.OnCheckedChangeListener? = null
    private var spinnerYears: Spinner? = null
    private var spinnerMonths: Spinner? = null
    private var cbWon: CheckBox? = null
    private var cbLost: CheckBox? = null
    private var cbReturn: CheckBox? = null
    private var onCheckedChangeListenerWonLostReturn: CompoundButton.OnCheckedChangeListener? = null
    private var llCategories: LinearLayout? = null
    private var onCheckedChangeListenerCategory:
            CompoundButton.OnCheckedChangeListener? = null
    private var glTypes: GridLayout? = null
    private var onCheckedChangeListenerType:
            CompoundButton.OnCheckedChangeListener? = null

    // </editor-fold>

    private var betsHistoryFragment: Fragment? = null

    /*
     *** FILTER STORAGE ***
     */

    private var filteredByYear = 0
    private var defaultFilteredYear = 0  // in case if filters is empty except year/month scrolling
    private var filteredByMonth = 0
    private var defaultFilteredMonth = 0  // the same
    /**
     * Holds sport ids, which are also the view ids of the category checkboxes in llCategories.
     */
    private val filteredByCategoriesIds = ArrayList<Int>()
    /**
     * Holds bet type ids, which are also the view ids of the type checkboxes in glTypes.
     */
    private val filteredByTypesIds = ArrayList<Int>()
    /**
     * The reset handler sets this to -1, and resetFiltersDrawerButtons treats -1 as no paid/free
     * filter.
     */
    private var filteredByPaidOrFree = 0
    private var filteredFactorLargerOrSmaller2p0 = 0
    /**
     * Holding all three outcomes counts as no outcome filter, the same as an empty list.
     */
    private val filteredByOutcome = ArrayList<BetOutcome>()

    /*
     *** TELLS WHETHER FILTERS WERE CHANGED SINCE THE FILTERS DRAWER WAS OPENED ***
     */
    private var wereAnyChangesInFiltersDrawerSinceOpen = false

    /*
     *** THESE TWO FLAGS ARE USED TO AVOID ONITEMSELECTED CALLBACK TRIGGERING ***
     *** BY PROGRAMMATICALLY SELECTING ITEMS ***
     */
    private var spinnerYearsItemSelectedListenerLock = false
    private var spinnerMonthsItemSelectedListenerLock = false

    /**
     * Chooses the visible buttons from the stored filters alone. A list holding every option
     * counts as unfiltered: if all sport categories are ticked, filteredByCategoriesIds.size
     * equals getKindsOfSport().size, which is treated like an empty list. Both "untouched"
     * branches show only Close; any other state shows Reset and Accept.
     */
    fun resetFiltersDrawerButtons() {

        /*
         ***  START BY CHECKING IF ANY FILTERS EXCEPT YEAR/MONTH ARE LEFT FILLED
         */
        val noFiltersSetExceptYearAndMonth: Boolean = filteredByPaidOrFree == -1 &&
                (filteredByCategoriesIds.isEmpty() ||
                        filteredByCategoriesIds.size == viewModel.getKindsOfSport().size) &&
                (filteredByTypesIds.isEmpty() ||
                        filteredByTypesIds.size == viewModel.getBetTypes().size) &&
                (filteredByOutcome.isEmpty() || filteredByOutcome.size == 3) &&
                filteredFactorLargerOrSmaller2p0 == -1

        // Year and month of -1 mean no date filter at all. Any change since the drawer opened
        // forces the third branch, even when the values have returned to their defaults.
        if (noFiltersSetExceptYearAndMonth && filteredByYear == -1 && filteredByMonth == -1 &&
            !wereAnyChangesInFiltersDrawerSinceOpen
        ) {

            /*
             * THIS MEANS NO FILTERS WERE TURNED ON ***
             * SO LEAVE CLOSE BUTTON ONLY ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

        } else if (
            noFiltersSetExceptYearAndMonth && filteredByYear == defaultFilteredYear &&
            filteredByMonth == defaultFilteredMonth &&
            !wereAnyChangesInFiltersDrawerSinceOpen
        ) {

            /*
             * THIS MEANS YEAR/MONTH ARE STILL THE DEFAULT ONES ***
             * AND NO OTHER FILTERS ARE SET ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.GONE

        } else {

            /*
             * FILTERS WERE TOUCHED IN ANY WAY ***
             */

            filtersBody!!.findViewById<Button>(R.id.buResetFilters).visibility = View.VISIBLE
            filtersBody!!.findViewById<Button>(R.id.buClose).visibility = View.GONE
            filtersBody!!.findViewById<Button>(R.id.buAcceptFilter).visibility = View.VISIBLE
        }
    }

    /**
     * The final findDefaultMonthAndYear call runs after the listeners are wired, so the reset
     * handler reads defaultFilteredYear and defaultFilteredMonth only when clicked, not at setup
     * time.
     */
    private fun initialFiltersDrawerSetup() {

        val filtersDrawer = dlFilters!!

        // The toggle is only added as a drawer listener here; no other code in this class holds
        // it.
        filtersDrawer.addDrawerListener(
            ActionBarDrawerToggle(
                this,
                filtersDrawer,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
            )
        )

        val nvFilters = filtersDrawer.findViewById<NavigationView>(R.id.nvFilters)
        filtersHeader = nvFilters.getHeaderView(0)
        filtersBody = filtersDrawer.findViewById<View>(R.id.nvFilters)  // View containing all widgets

        // Makes the won/lost/return outcome row visible in this drawer.
        filtersBody!!.findViewById<LinearLayout>(R.id.llFiltersWonLost).visibility = View.VISIBLE

        with(filtersBody!!) {

            findViewById<Button>(R.id.buClose).setOnClickListener { filtersDrawer.closeDrawer(Gravity.END) }

            // Closes the drawer and marks the filters as changed by the user; the safe cast makes
            // this a no-op when the fragment is null.
            findViewById<Button>(R.id.buAcceptFilter).setOnClickListener {

                filtersDrawer.closeDrawer(Gravity.END)
                (betsHistoryFragment as BetsHistoryFragment?)?.setDidUserManuallyChangeFilters(true)
            }


            // The flag on the fragment is cleared before the checkboxes change, so nothing that
            // runs during the reset sees it still set.
            findViewById<Button>(R.id.buResetFilters).setOnClickListener {


                /*
                 * RESET FILTERS ***FIRST****
                 */
                (betsHistoryFragment as BetsHistoryFragment?)?.setDidUserManuallyChangeFilters(
                    false
                )

                /*
                 * SWITCH OFF LISTENERS BEFORE RESETTING CHECKBOXES ***
                 * OTHERWISE THEIR CALLBACKS FIRE ***
                 */

                cbLarger2p0!!.setOnCheckedChangeListener(null)
                cbSmaller2p0!!.setOnCheckedChangeListener(null)
                cbFree!!.setOnCheckedChangeListener(null)
                cbPaid!!.setOnCheckedChangeListener(null)
                cbWon!!.setOnCheckedChangeListener(null)
                cbLost!!.setOnCheckedChangeListener(null)
                cbReturn!!.setOnCheckedChangeListener(null)

                cbLarger2p0!!.isChecked = false
                cbSmaller2p0!!.isChecked = false
                cbFree!!.isChecked = false
                cbPaid!!.isChecked = false
                cbWon!!.isChecked = false
                cbLost!!.isChecked = false
                cbReturn!!.isChecked = false

                cbLarger2p0!!.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
                cbSmaller2p0!!.setOnCheckedChangeListener(onCheckedChangeListenerKoeff)
                cbFree!!.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)
                cbPaid!!.setOnCheckedChangeListener(onCheckedChangeListenerFreePaid)
                cbWon!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
                cbLost!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)
                cbReturn!!.setOnCheckedChangeListener(onCheckedChangeListenerWonLostReturn)

                // Each sport id is also the view id of its checkbox, so the checkbox is found
                // directly by that id.
                for (cat in viewModel.getKindsOfSport()) {

                    val c = llCategories!!.findViewById<CheckBox>(cat.id)

                    c.setOnCheckedChangeListener(null)
                    c.isChecked = false
                    c.setOnCheckedChangeListener(onCheckedChangeListenerCategory)
                }

                // The same id scheme applies to bet types inside the grid layout.
                for (type in viewModel.getBetTypes()) {

                    val t = glTypes!!.findViewById<CheckBox>(type.id)

                    t.setOnCheckedChangeListener(null)
                    t.isChecked = false
                    t.setOnCheckedChangeListener(onCheckedChangeListenerType)
                }

                /*
                 * ACTUAL FILTERS RESETTING (CATEGORIES/FREE/PAID/ETC)
                 * (YEAR/MONTH SWITCHES MEANS JUST SCROLLING)                 */

                filteredByCategoriesIds.clear()
                filteredByTypesIds.clear()
                // The -1 values here are what the first checks in resetFiltersDrawerButtons
                // expect.
                filteredByPaidOrFree = -1
                filteredByOutcome.clear()
                // Year and month are restored to their defaults, not cleared, because switching
                // them only scrolls the history.
                filteredByYear = defaultFilteredYear
                filteredByMonth = defaultFilteredMonth
                filteredFactorLargerOrSmaller2p0 = -1

                // filteredByYear already equals defaultFilteredYear here. With -1 the first
                // spinner entry is chosen; otherwise the year's string is looked up, so a default
                // year at index 2 of getAvailableYears() gives position 2.
                val yearsPos = if (filteredByYear == -1) 0 else
                    viewModel.getAvailableYears().indexOf(defaultFilteredYear.toString())

                // The lock is raised only when the position really changes, just before the
                // programmatic setSelection.
                if (spinnerYears!!.selectedItemPosition != yearsPos) {

                    // year switching
                    spinnerYearsItemSelectedListenerLock = true
                    spinnerYears!!.setSelection(yearsPos)
                }

                // Month positions are shifted by one because position 0 is what a -1 month
                // selects. If the default month is at index 2 in that year's month list, the
                // spinner goes to position 3. The !! throws when getAvailableMonths() has no entry
                // for filteredByYear.
                val monthsPos = if (defaultFilteredMonth == -1) 0 else
                    viewModel.getAvailableMonths()[filteredByYear]!!.indexOf(defaultFilteredMonth) + 1

                if (spinnerMonths!!.selectedItemPosition != monthsPos) {

                    spinnerMonthsItemSelectedListenerLock = true
                    spinnerMonths!!.setSelection(monthsPos)
                }

                // Runs only after every filter field and spinner is set, so the refresh sees the
                // restored state.
                refreshHistoryFragmentData()

                // Cleared last, so a later button check can show Close alone again.
                wereAnyChangesInFiltersDrawerSinceOpen = false

            }
        }

        // Runs only while defaultFilteredMonth is -1.
        if (defaultFilteredMonth == -1) findDefaultMonthAndYear()
    }
}
