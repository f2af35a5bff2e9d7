/*
 * Robolectric tests of MainActivity's shell: the bottom navigation, its start tab, the first sync,
 * the server switch that removes the chat item, and the outcome filter in history. Each test
 * starts from a fresh install and a synced activity, and any change to AppServer.data is undone in
 * finally.
 */
package com.velromex

import com.velromex.model.enums.BetOutcome
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    @Test
    fun startsOnHomeWithBottomNavigationAndSyncsOnResume() {
        val activity = AppTest.startSynced()
        val menu = activity.bottomNavigationView!!.menu
        // The four items must appear in this order, with these titles.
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
        // The chat item is removed only when the server's chat object has enabled set to false
        // during the start.
        AppServer.data.getAsJsonObject("chat").addProperty("enabled", false)
        try {
            val activity = AppTest.startSynced()
            assertNull(activity.bottomNavigationView!!.menu.findItem(R.id.miChat))
        } finally {
            AppServer.data.getAsJsonObject("chat").addProperty("enabled", true)
        }
    }

    @Test
    fun tickingWonKeepsOnlyWonBetsInHistory() {
        val activity = AppTest.startSynced()
        activity.bottomNavigationView!!.selectedItemId = R.id.miBetsHistory
        AppTest.idle()
        assertNotNull(activity.betsHistoryFragment)
        // Setting year and month to -1 clears the date filters, so every settled bet can count
        // toward the result.
        activity.filteredByYear = -1
        activity.filteredByMonth = -1
        activity.cbWon.isChecked = true
        AppTest.idle()
        assertEquals(listOf(BetOutcome.WON), activity.filteredByOutcome)
        val won = activity.viewModel.bets.count { it.outcome == BetOutcome.WON }
        // At least one settled bet must be other than WON. Otherwise the WON filter would remove
        // nothing, and the count check would pass without testing anything.
        assertFalse(won == activity.viewModel.bets.count { it.outcome != null })
        assertEquals("найдено: $won", activity.tvFilterBarFound!!.text.toString())
    }
}
