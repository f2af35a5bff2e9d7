/*
 * Checks in one walk what the Back button does on each screen of MainActivity after a fresh
 * install and the first sync. From the player, chat, FAQ and history screens, Back leads step by
 * step to Home. On history it first clears the filters and closes the filters drawer before
 * leaving. On Home the first Back only shows a toast, and a second Back within two seconds
 * finishes the activity.
 */
package com.velromex

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import com.velromex.fragments.BetsHistoryFragment
import com.velromex.fragments.PlayerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    @Test
    fun backWalksFromEachScreenTowardsHomeAndTwiceOnHomeExits() {
        val a = AppTest.startSynced()
        // Each press is followed by draining the main looper, so fragment transactions and toasts
        // have taken effect before the assertions run.
        fun back() { a.onBackPressed(); AppTest.idle() }
        fun onHome() { assertTrue(a.homeFragment!!.isVisible); assertEquals(R.id.miHome, a.bottomNavigationView!!.selectedItemId) }
        fun tab(id: Int) { a.bottomNavigationView!!.selectedItemId = id; AppTest.idle() }

        // player -> closes it
        val tagId = AppServer.data.getAsJsonArray("tags")[0].asJsonObject["id"].asInt
        // Opens the player for the first tag in the server's data, so the id is one the app has
        // synced.
        a.addPlayerFragment(a.supportFragmentManager.beginTransaction(), PlayerFragment.newInstance(tagId))
        AppTest.idle()
        assertTrue(a.playerFragment!!.isVisible)
        back()
        assertNull(a.playerFragment)
        onHome()

        // chat -> Home
        tab(R.id.miChat)
        assertTrue(a.chatFragment!!.isVisible)
        back()
        onHome()

        // FAQ opened from Prices -> Prices -> Home
        tab(R.id.miPrices)
        a.pricesFragment!!.requireView().findViewById<View>(R.id.tvAnswers).performClick()
        AppTest.idle()
        assertTrue(a.faqFragment!!.isVisible)
        back()
        assertTrue(a.pricesFragment!!.isVisible)
        assertEquals(R.id.miPrices, a.bottomNavigationView!!.selectedItemId)
        back()
        onHome()

        // History with a filter -> filters reset; with the drawer open -> drawer closes; then Home
        tab(R.id.miBetsHistory)
        a.cbFree.isChecked = true
        AppTest.idle()
        // Checking Free sets filteredByPaidOrFree to 0; the -1 asserted after Back is its value
        // once the filters are reset.
        assertEquals(0, a.filteredByPaidOrFree)
        back()
        assertEquals("Фильтры успешно сброшены", ShadowToast.getTextOfLatestToast())
        assertEquals(-1, a.filteredByPaidOrFree)
        assertFalse(a.cbFree.isChecked)
        assertTrue(a.betsHistoryFragment!!.isVisible)
        // the drawer slides as frames are drawn (computeScroll)
        fun frames() = repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); a.dlFilters!!.computeScroll() }
        (a.betsHistoryFragment as BetsHistoryFragment).collapsingFilters!!.performClick()
        frames()
        assertTrue(a.dlFilters!!.isDrawerOpen(GravityCompat.END))
        back()
        frames()
        assertFalse(a.dlFilters!!.isDrawerOpen(GravityCompat.END))
        assertTrue(a.betsHistoryFragment!!.isVisible)
        back()
        onHome()

        // Home: the first Back asks, a second one within 2 s finishes
        ShadowToast.reset()
        back()
        assertEquals("Нажмите \"Назад\" еще раз чтобы выйти", ShadowToast.getTextOfLatestToast())
        // Waiting 2.1 s, past the two-second window, makes the next Back ask again instead of
        // exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        ShadowToast.reset()
        back()
        assertEquals("Нажмите \"Назад\" еще раз чтобы выйти", ShadowToast.getTextOfLatestToast())
        // That press came after the window had closed, so it counted as a first press and the
        // activity stays open until the next one.
        assertFalse(a.isFinishing)
        back()
        assertTrue(a.isFinishing)
    }
}
