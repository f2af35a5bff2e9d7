/*
 * Robolectric tests of the player screen opened from a player name in a bet row. tapPlayerName
 * finds the first shown tvPlayers text with a ClickableSpan, calls the span's onClick, and returns
 * the span's text. serverTag then looks that text up as a tag title in AppServer.data. The player
 * fragment's list holds a header row at position 0, which holds the description, followed by the
 * tag's bets. Tests also cover closing the screen while a fetch is still pending, a saved
 * description shown without the server, redirect intents, and the scroll-to-bets button.
 */
package com.velromex

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velromex.fragments.PlayerFragment
import com.velromex.model.enums.BetOutcome
import com.velromex.model.enums.SyncStatus
import com.velromex.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    /**
     * Depth-first walk that lists a view first, then all views under it. A view that is not a
     * ViewGroup gives a list of just itself.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps the first linked player name in a shown bet row under [root]; returns that name. */
    private fun tapPlayerName(root: View): String {
        // first throws NoSuchElementException if no shown player text with a link is found under
        // root.
        val tv = views(root).filterIsInstance<TextView>().first {
            it.id == R.id.tvPlayers && it.isShown && (it.text as Spanned).getSpans(0, it.text.length, ClickableSpan::class.java).isNotEmpty()
        }
        val text = tv.text as Spanned
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).first()
        // The span is clicked directly, with no touch event. The idle lets the fragment
        // transaction it starts complete.
        span.onClick(tv)
        AppTest.idle()
        return text.substring(text.getSpanStart(span), text.getSpanEnd(span))
    }

    private fun player(activity: MainActivity) = activity.playerFragment as PlayerFragment

    private fun description(activity: MainActivity) =
        player(activity).binding.rvBets.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvPlayerInfo).text.toString()

    /**
     * The name shown in the span must equal a tag's title on the server. Otherwise first throws.
     */
    private fun serverTag(title: String) = AppServer.data.getAsJsonArray("tags").map { it.asJsonObject }.first { it["title"].asString == title }

    @Test
    fun playerNameOnHomeOpensItsBetsStatsAndServerDescriptionAndCloseReturnsHome() {
        val activity = AppTest.startSynced()
        val name = tapPlayerName(activity.homeFragment!!.requireView())
        assertTrue(activity.playerFragment!!.isVisible)
        assertFalse(activity.homeFragment!!.isVisible)
        assertEquals("Все ставки на $name", player(activity).toolbar!!.title.toString())
        val tag = serverTag(name)
        val tagId = tag["id"].asInt
        val bets = activity.viewModel.bets.filter { b -> b.tags.any { it.id == tagId } }
        // The adapter holds one row per bet with this tag, plus the header row.
        assertEquals(bets.size + 1, player(activity).adapter!!.itemCount)
        assertEquals(bets.count { it.outcome == BetOutcome.WON }.toString(), player(activity).binding.includeStats2.tvWins.text.toString())
        AppTest.waitFor("the description") { description(activity).isNotEmpty() }
        assertEquals(tag["description"].asString, description(activity))
        // The short default description needs no read-more button.
        assertEquals(View.GONE, player(activity).binding.rvBets.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.buReadMore).visibility)

        // While the player screen shows, the home item cannot be checked. After close, it is
        // checked again.
        assertFalse(activity.bottomNavigationView!!.menu.findItem(R.id.miHome).isCheckable)
        shadowOf(activity).clickMenuItem(R.id.miClose)
        AppTest.idle()
        assertNull(activity.playerFragment)
        assertTrue(activity.homeFragment!!.isVisible)
        assertTrue(activity.bottomNavigationView!!.menu.findItem(R.id.miHome).isChecked)

        // Closed before the server answers, the screen drops the answer. Tasks run in turn: a held one keeps the fetch back.
        tag.addProperty("description", "Новое описание")
        val gate = CountDownLatch(1)
        // AsyncTask.execute runs tasks one after another, so this task, blocked on the latch,
        // holds back the description fetch queued behind it until countDown.
        object : AsyncTask<Unit, Unit, Unit>() { override fun doInBackground(vararg params: Unit?) = gate.await() }.execute()
        tapPlayerName(activity.homeFragment!!.requireView())
        shadowOf(activity).clickMenuItem(R.id.miClose)
        AppTest.idle()
        gate.countDown()
        // Opened again after the gate is released, the screen fetches and shows the changed
        // description.
        tapPlayerName(activity.homeFragment!!.requireView())
        AppTest.waitFor("the changed description") { description(activity) == "Новое описание" }
        AppServer.stop() // the next test's start loads the data again
    }

    @Test
    fun savedDescriptionShowsAtOnceAndAChangedOneIsSavedFromHistoryBackReturnsToHistory() {
        val activity = AppTest.startSynced()
        activity.bottomNavigationView!!.selectedItemId = R.id.miBetsHistory
        AppTest.idle()
        val name = tapPlayerName(activity.betsHistoryFragment!!.requireView())
        val tag = serverTag(name)
        // The test waits until the server's description is shown, so it has been fetched and saved
        // before the offline part below.
        AppTest.waitFor("the description") { description(activity) == tag["description"].asString }
        // Back from a player screen opened from history returns to history and rechecks its tab.
        activity.onBackPressed()
        AppTest.idle()
        assertNull(activity.playerFragment)
        assertTrue(activity.betsHistoryFragment!!.isVisible)
        assertTrue(activity.bottomNavigationView!!.menu.findItem(R.id.miBetsHistory).isChecked)

        // without the server the saved description shows
        AppServer.stop()
        try {
            tapPlayerName(activity.betsHistoryFragment!!.requireView())
            assertEquals(tag["description"].asString, description(activity))
            activity.onBackPressed()
            AppTest.idle()
        } finally {
            AppServer.start()
        }
        serverTag(name).addProperty("description", "Новое описание")
        tapPlayerName(activity.betsHistoryFragment!!.requireView())
        AppTest.waitFor("the changed description") { description(activity) == "Новое описание" }
        // The description is saved under "tag" + id + "description", so tag 3 uses the key
        // tag3description.
        val saved = activity.getSharedPreferences("com.velromex.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
            .getString("tag" + tag["id"].asInt + "description", null)
        assertEquals("Новое описание", saved)
        AppServer.stop() // the next test's start loads the data again
    }

    @Test
    fun redirectIntentOpensThePlayerAfterTheFirstSync() {
        val tag = AppServer.data.getAsJsonArray("tags")[0].asJsonObject
        val intent = Intent(Intent.ACTION_MAIN).setClassName("com.velromex", MainActivity::class.java.name)
            .putExtra("redirect_to", "REDIR_TAG").putExtra("redirect_to_tag_id", tag["id"].asString)
        // The redirect extras are handled only after the first sync, which must have ended with
        // SUCCESS_GOT_ALL.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        AppTest.waitFor("the player screen") { activity.playerFragment?.isVisible == true }
        assertEquals(SyncStatus.SUCCESS_GOT_ALL, activity.viewModel.syncStatusLiveData.value)
        assertEquals("Все ставки на " + tag["title"].asString, player(activity).toolbar!!.title.toString())
    }

    @Test
    fun scrollToBetsJumpsPastTheHeaderAndHidesWhileBetsAreShown() {
        val activity = AppTest.startSynced()
        val tag = AppServer.data.getAsJsonArray("tags")[0].asJsonObject
        val old = tag["description"].asString
        // Thirty repeats make the header taller than the list, which is the case where the
        // scroll-to-bets button appears.
        tag.addProperty("description", "Длинное описание игрока.<br>".repeat(30))
        try {
            // The fragment is added directly, not through a tapped name, and the test waits for it
            // to show.
            activity.addPlayerFragment(activity.supportFragmentManager.beginTransaction(), PlayerFragment.newInstance(tag["id"].asInt))
            AppTest.waitFor("the long description") { activity.playerFragment!!.isVisible && description(activity).startsWith("Длинное") }
            val f = player(activity)
            AppTest.waitFor("scroll to bets") { f.binding.clScrollToBets.visibility == View.VISIBLE }
            f.binding.clScrollToBets.performClick()
            AppTest.idle()
            // the first bet sits 20dp below the list's top, the header above it
            assertEquals(Utils.convertDpToPixel(20f, activity).toInt(), f.binding.rvBets.findViewHolderForAdapterPosition(1)!!.itemView.top)
            AppTest.waitFor("scroll to bets hidden") { f.binding.clScrollToBets.visibility == View.GONE }
            // Scrolling back to the top brings the header into view again, and the button
            // reappears.
            f.binding.rvBets.scrollToPosition(0)
            AppTest.waitFor("scroll to bets again") { f.binding.clScrollToBets.visibility == View.VISIBLE }
        } finally {
            // The old description is restored for the tests that follow.
            tag.addProperty("description", old)
        }
    }
}
