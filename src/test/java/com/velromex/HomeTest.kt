/*
 * Robolectric tests of the home screen, all run against the shared AppServer data. Each test
 * starts from AppTest.freshInstall, then starts MainActivity through AppTest.startSynced, then
 * checks HomeFragment's views against that server data or the view model's bets. A test that
 * changes AppServer.data puts the default back in a finally block, because later tests read the
 * same objects. List rows are read through rows(), which idles the main looper first so that
 * pending binding has finished before any child view is read.
 */
package com.velromex

import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velromex.fragments.HomeFragment
import com.velromex.model.enums.BetOutcome
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Runs before every test, so each test starts from the state freshInstall sets up and not from
     * what the previous test left behind.
     */
    @Before
    fun setUp() = AppTest.freshInstall()

    /**
     * The cast fails the test at once if the activity has no home fragment or holds one of another
     * type.
     */
    private fun home(activity: MainActivity) = activity.homeFragment as HomeFragment

    /** The texts a list shows, one per row, from the row's view with this id. */
    private fun rows(rv: RecyclerView, id: Int): List<String> {
        // Without this idle, rows bound by a pending layout pass would still be missing or stale
        // when the children are read.
        AppTest.idle()
        // Only the children the RecyclerView has laid out are read, so rows scrolled out of view
        // are not in the result. Rows whose view with this id is not VISIBLE are filtered out.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(id) }
            .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
    }

    @Test
    fun homeShowsFreePaidAndLastBetsTitlesAndTheBanner() {
        // The home object is changed before the start because startSynced reads it during its
        // sync. The finally block restores the defaults even if the start throws, and the activity
        // has already taken the changed values by then.
        val home = AppServer.data.getAsJsonObject("home")
        home.addProperty("paid_bets_title", "Ставки VIP")
        home.addProperty("paid_bets_subtitle_visible", true)
        val activity = try {
            AppTest.startSynced()
        } finally {
            home.addProperty("paid_bets_title", "Платные ставки")
            home.addProperty("paid_bets_subtitle_visible", false)
        }
        val f = home(activity)
        assertEquals(listOf("ТБ 2.5"), rows(f.rvFreeBets!!, R.id.tvBetTitle))
        assertEquals("БЕСПЛАТНАЯ НАДЕЖНАЯ СТАВКА", f.tvFreeBetsTitle!!.text.toString())
        // The server sends the title in mixed case, and the screen shows it upper-cased.
        assertEquals("СТАВКИ VIP", f.tvPaidBetsTitle!!.text.toString())
        assertEquals("Откройте доступ на странице Условия", f.tvPaidBetsSubTitle!!.text.toString())
        assertEquals(View.VISIBLE, f.tvPaidBetsSubTitle!!.visibility)
        // Each of the two unfinished paid bets shows the lock text in place of its bet.
        assertEquals(listOf("узнать ставку", "узнать ставку"), rows(f.rvPaidBets!!, R.id.tvSubscription))
        // Three finished paid bets, with each score read from its row in list order.
        assertEquals(listOf("6:2 6:1", "6:7 4:6", "4:2"), rows(f.rvPaidBetsFinished!!, R.id.tvScore))

        assertEquals(View.VISIBLE, f.ivRepeatBet!!.visibility)
        // The click is held back until the banner image has been requested from the server.
        AppTest.waitFor("the banner image") { AppServer.requests.any { it.startsWith("img/marathon-banner.png") } }
        f.ivRepeatBet!!.performClick()
        assertEquals("https://t.me/velromex_support", shadowOf(activity).nextStartedActivity.dataString)

        // Tapping the lock title of the first paid bet switches the bottom navigation to the
        // prices tab.
        f.rvPaidBets!!.getChildAt(0).findViewById<View>(R.id.llLockBetTitle).performClick()
        AppTest.idle()
        assertEquals(R.id.miPrices, activity.bottomNavigationView!!.selectedItemId)
        assertTrue(activity.pricesFragment!!.isVisible)
    }

    @Test
    fun contactRowsChatAndHistoryLinks() {
        // With the messenger package installed, the contact row's intent is aimed at that package,
        // as the assertion on it.`package` below checks.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "org.telegram.messenger" })
        val activity = AppTest.startSynced()
        val f = home(activity)
        f.binding.llTg.performClick()
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("http://telegram.me/velromex_support", it.dataString)
            assertEquals("org.telegram.messenger", it.`package`)
        }
        f.binding.llWa.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.startsWith("https://api.whatsapp.com/send?phone=380501234567&"))
        f.binding.llEmail.performClick()
        // Only the action is checked for the email row, not its data.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)

        f.binding.tvPressToStartChat.performClick()
        AppTest.idle()
        assertTrue(activity.chatFragment!!.isVisible)

        // foundInHistory counts the bets of one kind (free or paid) that have an outcome and an
        // event date in the current year. It builds the text the history filter bar should show
        // after a link from home. For example, 12 settled free bets this year give the text with
        // 12.
        val year = Calendar.getInstance()[Calendar.YEAR]
        fun foundInHistory(free: Boolean) = "найдено: " + activity.viewModel.bets.count {
            it.isFree == free && it.outcome != null && Calendar.getInstance().apply { time = it.eventDate }[Calendar.YEAR] == year
        }
        // Home is selected again before each history link, because the link's view belongs to the
        // home fragment.
        activity.bottomNavigationView!!.selectedItemId = R.id.miHome
        AppTest.idle()
        f.tvGoToHistoryFilterFree!!.performClick()
        AppTest.idle()
        assertTrue(activity.betsHistoryFragment!!.isVisible)
        // filteredByPaidOrFree is 0 after the free link and 1 after the paid link.
        assertEquals(0, activity.filteredByPaidOrFree)
        assertEquals(foundInHistory(true), activity.tvFilterBarFound!!.text.toString())

        activity.bottomNavigationView!!.selectedItemId = R.id.miHome
        AppTest.idle()
        f.tvGoToHistoryFilterPaid!!.performClick()
        AppTest.idle()
        assertEquals(1, activity.filteredByPaidOrFree)
        assertEquals(foundInHistory(false), activity.tvFilterBarFound!!.text.toString())
    }

    @Test
    fun monthPagerShowsEachMonthsStatsAndScrolls() {
        val activity = AppTest.startSynced()
        val pager = home(activity).vpMonthsStats!!
        val months = home(activity).months!!
        // At least two months are needed to page back and then forward again.
        assertTrue(months.size > 1)

        // ViewPager2 keeps its pages in an inner RecyclerView, its first child, and the view for
        // the current item is found through that RecyclerView's layout manager.
        fun page(): View {
            AppTest.idle()
            return (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem)!!
        }
        fun assertShows(position: Int) {
            assertEquals(position, pager.currentItem)
            // The month a page shows comes from months at that position. Bets count for that page
            // only when their event date has the same year and month and they have an outcome.
            val cal = Calendar.getInstance().apply { time = months[position] }
            val inMonth = activity.viewModel.bets.filter {
                val c = Calendar.getInstance().apply { time = it.eventDate }
                it.outcome != null && c[Calendar.YEAR] == cal[Calendar.YEAR] && c[Calendar.MONTH] == cal[Calendar.MONTH]
            }
            // Calendar.MONTH is zero-based, so it indexes months_ru directly. For example, March
            // is 2 and picks the third name.
            val monthName = activity.resources.getStringArray(R.array.months_ru)[cal[Calendar.MONTH]].lowercase()
            val p = page()
            assertEquals("Результаты за $monthName ${cal[Calendar.YEAR]}", p.findViewById<TextView>(R.id.tvStatsForMonth).text.toString())
            assertEquals(inMonth.count { it.outcome == BetOutcome.WON }.toString(), p.findViewById<TextView>(R.id.tvWins).text.toString())
            assertEquals(inMonth.count { it.outcome == BetOutcome.LOST }.toString(), p.findViewById<TextView>(R.id.tvLoses).text.toString())
        }

        // The pager opens on the last month in the list, and ivPrevious steps back one page.
        assertShows(months.size - 1)
        page().findViewById<View>(R.id.ivPrevious).performClick()
        assertShows(months.size - 2)
        page().findViewById<View>(R.id.ivNext).performClick()
        assertShows(months.size - 1)
    }

    @Test
    fun pullToRefreshSyncsAndHidesTheBannerWhenTheServerSays() {
        val activity = AppTest.startSynced()
        val f = home(activity)
        assertEquals(View.VISIBLE, f.ivRepeatBet!!.visibility)
        // This is the baseline sync count. A wait for any count above it shows that the refresh
        // started a new sync.
        val syncs = AppServer.requests.count { it.startsWith("check-for-updates.php") }
        AppServer.data.getAsJsonObject("repeat_bet").addProperty("hidden", true)
        try {
            // No swipe gesture is simulated. The private listener field is read by reflection, and
            // its onRefresh is called directly.
            val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            (listener.get(f.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            AppTest.waitFor("the refresh") { AppServer.requests.count { it.startsWith("check-for-updates.php") } > syncs }
            AppTest.waitFor("the banner hidden") { f.ivRepeatBet!!.visibility == View.GONE }
        } finally {
            AppServer.data.getAsJsonObject("repeat_bet").addProperty("hidden", false)
        }
        // Once the sync has ended, the refresh spinner must be off.
        assertTrue(!f.swipeRefreshLayout!!.isRefreshing)
    }

    @Test
    fun secondStartShowsCachedBetsBeforeItsSync() {
        AppTest.startSynced()
        // With the server stopped, the second activity's sync cannot reach it, so whatever it
        // shows comes from what the first start cached.
        AppServer.stop()
        try {
            val second = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Cached bets load asynchronously, so the test waits for the one free bet before
            // reading any rows.
            AppTest.waitFor("the cached bets") { (home(second).rvFreeBets!!.adapter?.itemCount ?: 0) == 1 }
            assertEquals(listOf("ТБ 2.5"), rows(home(second).rvFreeBets!!, R.id.tvBetTitle))
            assertEquals(3, home(second).rvPaidBetsFinished!!.adapter!!.itemCount)
            // Without a connection, the sync ends in NO_CONN.
            AppTest.waitFor("its sync to end") { second.viewModel.syncStatusLiveData.value == SyncStatus.NO_CONN }
        } finally {
            // The server is restarted even on failure, so that later tests can sync.
            AppServer.start()
        }
    }
}
