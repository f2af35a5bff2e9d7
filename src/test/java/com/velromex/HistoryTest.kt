/*
 * Tests the bets history tab and its filter drawer against the view model's bets. Extension
 * helpers on MainActivity reach the drawer's views, spinners and checkboxes, and settle advances
 * the main looper by one second after each action, so drawer animations and spinner callbacks
 * finish before assertions. Expected results are computed from viewModel.bets and compared with
 * the adapter count, the "найдено" counter and the header text. Other tests cover the
 * reset/accept/close buttons, Back, links from Home, pull-to-refresh and restoring filters after
 * the activity is destroyed.
 */
package com.velromex

import android.os.Bundle
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.model.enums.BetOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HistoryTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    /** Lets frames, drawer animations and spinner callbacks run. */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun openHistory(activity: MainActivity): BetsHistoryFragment {
        // The tab is opened by clicking the item's view, the same path a user tap takes.
        activity.findViewById<View>(R.id.miBetsHistory).performClick()
        settle()
        return activity.betsHistoryFragment as BetsHistoryFragment
    }

    /**
     * Clicking the fragment's collapsingFilters view opens the filter drawer.
     */
    private fun MainActivity.openDrawer() {
        (betsHistoryFragment as BetsHistoryFragment).collapsingFilters!!.performClick()
        settle()
    }

    /**
     * Looks views up inside dlFilters only, so ids that also occur elsewhere in the activity do
     * not interfere.
     */
    private fun MainActivity.drawerView(id: Int) = dlFilters!!.findViewById<View>(id)
    private fun MainActivity.shown(id: Int) = drawerView(id).visibility == View.VISIBLE
    private fun MainActivity.pick(spinnerId: Int, position: Int) {
        (drawerView(spinnerId) as Spinner).setSelection(position)
        settle()
    }

    private fun MainActivity.tick(id: Int) {
        drawerView(id).performClick()
        settle()
    }

    private fun MainActivity.header() = tvHeaderFilters!!.text.toString()
    private fun MainActivity.found() = tvFilterBarFound!!.text.toString()

    @Test
    fun listShowsBetsPassingEveryFilterNewestFirstWithStats() {
        val activity = AppTest.startSynced()
        val fragment = openHistory(activity)
        activity.openDrawer()
        // Position 0 is "Всё время", so no year or month filter applies and every bet is listed.
        activity.pick(R.id.spinnerYears, 0)
        val bets = activity.viewModel.bets
        val rv = fragment.rvBets!!
        assertEquals(bets.size, rv.adapter!!.itemCount)
        // Only settled bets (outcome not null) are checked for newest-first order by eventDate;
        // pending ones are left out.
        val settled = bets.filter { it.outcome != null }
        assertEquals(settled.sortedByDescending { it.eventDate }, settled)
        val wins = settled.count { it.outcome == BetOutcome.WON }
        assertEquals("$wins", fragment.view!!.findViewById<TextView>(R.id.tvWins).text.toString())
        // With no filter besides the period, the counter shows the period name instead of a count.
        assertEquals("Всё время", activity.found())

        activity.tick(R.id.cbFree)
        activity.tick(R.id.cbSmaller2_0)
        // Checked filters combine with AND. The counter counts only settled bets, so it can be
        // lower than the list size.
        val expected = bets.filter { it.isFree && it.factor!! < 2 }
        assertEquals(expected.size, rv.adapter!!.itemCount)
        assertEquals("найдено: ${expected.count { it.outcome != null }}", activity.found())
        val notFound = fragment.view!!.findViewById<TextView>(R.id.tvBetsNotFound)
        assertEquals(View.GONE, notFound.visibility)

        // Example: with larger-than-2 on, smaller-than-2 off and return added to free, no bet
        // qualifies, and the "not found" text appears.
        activity.tick(R.id.cbLarger2_0)
        activity.tick(R.id.cbSmaller2_0)
        activity.tick(R.id.cbReturn)
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, notFound.visibility)
        assertEquals("Ставки по заданным параметрам не найдены", notFound.text.toString())
    }

    @Test
    fun drawerFiltersRefreshListCounterAndHeader() {
        val activity = AppTest.startSynced()
        val fragment = openHistory(activity)
        activity.openDrawer()
        val years = activity.drawerView(R.id.spinnerYears) as Spinner
        assertEquals("Всё время", years.adapter.getItem(0).toString())
        activity.pick(R.id.spinnerYears, 0)
        // Index 1 of sports and index 2 of types are used. Each filter checkbox has the id of its
        // sport or type, which the findViewById calls below rely on.
        val sport = activity.viewModel.kindsOfSport[1]
        val type = activity.viewModel.betTypes[2]
        val categories = activity.drawerView(R.id.llCategories) as android.view.ViewGroup
        val types = activity.drawerView(R.id.glTypes) as android.view.ViewGroup
        assertEquals(activity.viewModel.kindsOfSport.size, categories.childCount)
        activity.tick(R.id.cbPaid)
        categories.findViewById<View>(sport.id).performClick()
        types.findViewById<View>(type.id).performClick()
        settle()
        // cbPaid keeps only bets that are not free.
        val passing = activity.viewModel.bets.filter { !it.isFree && it.sportsId == sport.id && it.typeId == type.id }
        assertEquals(passing.size, fragment.rvBets!!.adapter!!.itemCount)
        assertEquals("найдено: ${passing.count { it.outcome != null }}", activity.found())
        // The header joins sport, paid state and type with commas, in lower case.
        assertEquals("${sport.title}, платные, ${type.title}".lowercase(), activity.header())
    }

    @Test
    fun drawerButtonsResetAndBackSteps() {
        val activity = AppTest.startSynced()
        openHistory(activity)
        activity.openDrawer()
        // A drawer with no changes shows only the close button.
        assertTrue(activity.shown(R.id.buClose))
        assertFalse(activity.shown(R.id.buResetFilters) || activity.shown(R.id.buAcceptFilter))

        activity.tick(R.id.cbWon)
        activity.pick(R.id.spinnerYears, 0)
        // Any change swaps the close button for reset and accept.
        assertTrue(activity.shown(R.id.buResetFilters) && activity.shown(R.id.buAcceptFilter))
        assertFalse(activity.shown(R.id.buClose))
        // Reset brings year and month back to their defaults and clears the outcome filter and its
        // checkbox.
        activity.drawerView(R.id.buResetFilters).performClick()
        settle()
        assertEquals(activity.defaultFilteredYear, activity.filteredByYear)
        assertEquals(activity.defaultFilteredMonth, activity.filteredByMonth)
        assertTrue(activity.filteredByOutcome.isEmpty())
        assertFalse((activity.drawerView(R.id.cbWon) as CheckBox).isChecked)

        activity.tick(R.id.cbLost)
        // Accept closes the drawer and keeps the newly ticked outcome.
        activity.tick(R.id.buAcceptFilter)
        assertFalse(activity.dlFilters!!.isDrawerOpen(GravityCompat.END))
        assertTrue(activity.filteredByOutcome.contains(BetOutcome.LOST))
    }

    @Test
    fun backResetsFiltersThenGoesHome() {
        val activity = AppTest.startSynced()
        openHistory(activity)
        activity.openDrawer()
        activity.tick(R.id.cbFree)
        // The first Back while a filter is set resets the filters and shows a toast; -1 means no
        // paid/free filter.
        activity.onBackPressed()
        settle()
        assertEquals("Фильтры успешно сброшены", ShadowToast.getTextOfLatestToast())
        assertEquals(-1, activity.filteredByPaidOrFree)
        assertFalse((activity.drawerView(R.id.cbFree) as CheckBox).isChecked)
        // The next two Backs close the drawer and then leave History for Home.
        activity.onBackPressed()
        activity.onBackPressed()
        settle()
        assertFalse(activity.dlFilters!!.isDrawerOpen(GravityCompat.END))
        assertEquals(R.id.miHome, activity.bottomNavigationView!!.selectedItemId)
        assertTrue(activity.homeFragment!!.isVisible)
    }

    @Test
    fun homeLinksAndMonthOpenHistoryFiltered() {
        val activity = AppTest.startSynced()
        activity.findViewById<View>(R.id.tvGoToHistoryFilterPaid).performClick()
        settle()
        assertTrue(activity.betsHistoryFragment!!.isVisible)
        assertEquals(R.id.miBetsHistory, activity.bottomNavigationView!!.selectedItemId)
        // 1 is the value for paid; the header starts with a space before the year.
        assertEquals(1, activity.filteredByPaidOrFree)
        assertEquals(" ${Calendar.getInstance()[Calendar.YEAR]} год, платные", activity.header())

        // Back twice returns to Home, so the free link can be clicked there.
        activity.onBackPressed()
        activity.onBackPressed()
        settle()
        activity.findViewById<View>(R.id.tvGoToHistoryFilterFree).performClick()
        settle()
        // 0 is the value for free, and its drawer checkbox is checked.
        assertEquals(0, activity.filteredByPaidOrFree)
        assertTrue((activity.drawerView(R.id.cbFree) as CheckBox).isChecked)

        // The month link also works when the drawer was left on "Всё время".
        activity.pick(R.id.spinnerYears, 0)
        // Accepting "Всё время" leaves the period unfiltered before the month link is used.
        activity.tick(R.id.buAcceptFilter)
        activity.findViewById<View>(R.id.miHome).performClick()
        settle()
        // The month statistics text carries a clickable span; the first one is tapped directly.
        val tv = activity.homeFragment!!.view!!.findViewById<TextView>(R.id.tvStatsForMonth)
        (tv.text as Spanned).getSpans(0, tv.text.length, ClickableSpan::class.java)[0].onClick(tv)
        settle()
        assertTrue(activity.betsHistoryFragment!!.isVisible)
        // The month link sets the default year and month even though the drawer was left on "Всё
        // время", and it clears the paid/free filter.
        assertEquals(activity.defaultFilteredYear, activity.filteredByYear)
        assertEquals(activity.defaultFilteredMonth, activity.filteredByMonth)
        assertEquals(-1, activity.filteredByPaidOrFree)
        val month = activity.resources.getStringArray(R.array.months_ru)[activity.filteredByMonth].lowercase()
        assertEquals("$month, ${activity.filteredByYear}", activity.header())
    }

    @Test
    fun pullToRefreshSyncsAndTheSpinnerStops() {
        val activity = AppTest.startSynced()
        val fragment = openHistory(activity)
        // Counts earlier sync requests, so the wait below can tell when the refresh adds a new
        // one.
        val before = AppServer.requests.count { it.startsWith("check-for-updates.php") }
        // mListener is a private field of SwipeRefreshLayout, read by reflection so that onRefresh
        // can be called as a pull gesture would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
            .apply { isAccessible = true }.get(fragment.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener
        // Set first, so the wait below proves the sync turned it off.
        fragment.swipeRefreshLayout.isRefreshing = true
        listener.onRefresh()
        AppTest.waitFor("the refresh sync") { AppServer.requests.count { it.startsWith("check-for-updates.php") } > before }
        AppTest.waitFor("the spinner to stop") { !fragment.swipeRefreshLayout.isRefreshing }
    }

    @Test
    fun recreationRestoresFiltersAndReopensTheSavedHistoryTab() {
        val first = AppTest.startSyncedController()
        openHistory(first.get())
        first.get().openDrawer()
        first.get().tick(R.id.cbPaid)
        first.get().tick(R.id.cbWon)
        val state = Bundle()
        // The state is saved before the activity is torn down, and the same bundle is then passed
        // to a new one.
        first.saveInstanceState(state).pause().stop().destroy()

        // Filters come back during create(state), before start and before any sync.
        val second = Robolectric.buildActivity(MainActivity::class.java).create(state)
        val activity = second.get()
        assertEquals(1, activity.filteredByPaidOrFree)
        assertEquals(listOf(BetOutcome.WON), activity.filteredByOutcome.toList())
        // The saved tab comes back as a History redirect, opened on the default month after the sync.
        second.start().postCreate(state).resume().visible()
        AppTest.waitFor("the history tab") { activity.betsHistoryFragment?.isVisible == true }
        settle()
        assertEquals(R.id.miBetsHistory, activity.bottomNavigationView!!.selectedItemId)
        val month = activity.resources.getStringArray(R.array.months_ru)[activity.defaultFilteredMonth].lowercase()
        // The header shows the default month and year instead of the period from before
        // recreation, while the paid and won filters restored above stay as they were.
        assertEquals("$month, ${activity.defaultFilteredYear}", activity.header())
    }
}
