package com.velromex

import android.os.Looper
import com.velromex.model.enums.BetOutcome
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun startServer() {
        AppServer.start()
        // Every test starts as a fresh install, so the catalogues must come again.
        AppServer.dataChanged()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun startSynced(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor("the first sync") {
            activity.viewModel.syncStatusLiveData.value == SyncStatus.SUCCESS_GOT_ALL
        }
        return activity
    }

    @Test
    fun startsOnHomeWithBottomNavigationAndSyncsOnResume() {
        val activity = startSynced()
        val menu = activity.bottomNavigationView!!.menu
        assertEquals(
            listOf("Главная", "История", "Условия", "FAQ"),
            (0 until 4).map { menu.getItem(it).title.toString() }
        )
        assertEquals(R.id.miHome, activity.bottomNavigationView!!.selectedItemId)
        assertTrue(activity.homeFragment!!.isVisible)
        assertTrue(AppServer.requests.any { it.startsWith("check-for-updates.php") })
        assertTrue(activity.viewModel.bets.isNotEmpty())
    }

    @Test
    fun chatItemIsRemovedWhenTheServerTurnsChatOff() {
        AppServer.data.getAsJsonObject("chat").addProperty("enabled", false)
        try {
            val activity = startSynced()
            assertNull(activity.bottomNavigationView!!.menu.findItem(R.id.miChat))
        } finally {
            AppServer.data.getAsJsonObject("chat").addProperty("enabled", true)
        }
    }

    @Test
    fun tickingWonKeepsOnlyWonBetsInHistory() {
        val activity = startSynced()
        activity.bottomNavigationView!!.selectedItemId = R.id.miBetsHistory
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(activity.betsHistoryFragment)
        activity.filteredByYear = -1
        activity.filteredByMonth = -1
        activity.cbWon.isChecked = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BetOutcome.WON), activity.filteredByOutcome)
        val won = activity.viewModel.bets.count { it.outcome == BetOutcome.WON }
        assertFalse(won == activity.viewModel.bets.count { it.outcome != null })
        assertEquals("найдено: $won", activity.tvFilterBarFound!!.text.toString())
    }
}
