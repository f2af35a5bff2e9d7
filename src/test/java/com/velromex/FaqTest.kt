/*
 * Tests the FAQ tab against the stub server's faq array, whose questions are shown sorted by
 * numeric id. The helper row() scrolls to a position and forces a 1080×1920 measure and layout, so
 * a view holder exists for that position; the question, answerShown and tapLink helpers all read
 * rows through it. The tests cover expanding and collapsing, opening with a question number,
 * navigation to and from Prices, links inside answers, and a refresh after a sync with changed
 * data.
 */
package com.velromex

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velromex.fragments.FaqFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

@RunWith(RobolectricTestRunner::class)
class FaqTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    private fun openFaq(activity: MainActivity): RecyclerView {
        // Setting selectedItemId selects the tab through the navigation listener, as a tap would.
        activity.bottomNavigationView!!.selectedItemId = R.id.miFaq
        AppTest.idle()
        assertTrue(activity.faqFragment!!.isVisible)
        return (activity.faqFragment as FaqFragment).rvFaq!!
    }

    private fun row(rv: RecyclerView, pos: Int): View {
        // Without an explicit measure and layout the holder at pos may not be bound; the !! below
        // fails the test if it still isn't.
        rv.scrollToPosition(pos)
        AppTest.idle()
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun question(rv: RecyclerView, pos: Int) = row(rv, pos).findViewById<TextView>(R.id.tvQuestion).text.toString()
    private fun answerShown(rv: RecyclerView, pos: Int) = row(rv, pos).findViewById<View>(R.id.tvAnswer).visibility == View.VISIBLE

    /** Taps the link over [phrase] in the answer of row [pos], as LinkMovementMethod does. */
    private fun tapLink(rv: RecyclerView, pos: Int, phrase: String) {
        val tv = row(rv, pos).findViewById<TextView>(R.id.tvAnswer)
        val text = tv.text as Spanned
        // If the phrase is missing, at is -1; single() then fails because there is not exactly one
        // span in that range.
        val at = text.indexOf(phrase)
        val span = text.getSpans(at, at + phrase.length, ClickableSpan::class.java).single()
        // The span must cover exactly the phrase, not merely overlap it.
        assertEquals(phrase, text.substring(text.getSpanStart(span), text.getSpanEnd(span)))
        // Calls the span's onClick directly instead of dispatching a touch event.
        span.onClick(tv)
        AppTest.idle()
    }

    /**
     * Gives the expected question order: entries sorted by numeric id, not by their order in the
     * array.
     */
    private fun faqFromServer() =
        AppServer.data.getAsJsonArray("faq").map { it.asJsonObject }.sortedBy { it["id"].asInt }.map { it["question"].asString }

    @Test
    fun listsQuestionsByIdAndExpandsOnTapOrOnRequest() {
        val activity = AppTest.startSynced()
        val rv = openFaq(activity)
        val questions = faqFromServer()
        assertEquals(questions.size, rv.adapter!!.itemCount)
        assertEquals(questions, questions.indices.map { question(rv, it) })
        assertFalse(answerShown(rv, 1))

        // A tap on the row expands its answer, and a tap on the question text collapses it again.
        row(rv, 1).performClick()
        AppTest.idle()
        assertTrue(answerShown(rv, 1))
        row(rv, 1).findViewById<View>(R.id.tvQuestion).performClick()
        AppTest.idle()
        assertFalse(answerShown(rv, 1))

        // With a question number: only that one is open
        row(rv, 0).performClick()
        // Row 0 was opened just before this call; after it only question 3 is open, so the call
        // also closes the others.
        activity.selectFaqTab(activity.supportFragmentManager.beginTransaction(), false, 3)
        AppTest.idle()
        assertEquals(listOf(3), questions.indices.filter { answerShown(rv, it) })
        // -1 (a plain open from the tab) leaves them as they are
        activity.bottomNavigationView!!.selectedItemId = R.id.miHome
        openFaq(activity)
        assertEquals(listOf(3), questions.indices.filter { answerShown(rv, it) })

        // From Prices ("Ответы на вопросы"): all closed, and Back returns to Prices, then a Back from FAQ goes Home
        activity.bottomNavigationView!!.selectedItemId = R.id.miPrices
        AppTest.idle()
        // Opening FAQ from the answers link on Prices closes every answer and records Prices as
        // the screen that Back returns to.
        activity.pricesFragment!!.requireView().findViewById<View>(R.id.tvAnswers).performClick()
        AppTest.idle()
        assertTrue(activity.faqFragment!!.isVisible)
        assertEquals(emptyList<Int>(), questions.indices.filter { answerShown(rv, it) })
        activity.onBackPressed()
        AppTest.idle()
        assertTrue(activity.pricesFragment!!.isVisible)
        assertEquals(R.id.miPrices, activity.bottomNavigationView!!.selectedItemId)
        openFaq(activity)
        // This time FAQ was opened from the tab, so Back goes Home rather than to Prices.
        activity.onBackPressed()
        AppTest.idle()
        assertTrue(activity.homeFragment!!.isVisible)
        assertEquals(R.id.miHome, activity.bottomNavigationView!!.selectedItemId)
    }

    @Test
    fun linksInAnswersOpenTheirTargets() {
        val activity = AppTest.startSynced()
        val rv = openFaq(activity)
        val questions = faqFromServer()
        // Fails with the question as the message if the server no longer has it, instead of
        // passing -1 on.
        fun pos(q: String) = questions.indexOf(q).also { assertTrue(q, it >= 0) }
        val roi = pos("Что такое ROI?")

        // A link inside another answer expands the ROI question's row.
        tapLink(rv, pos("Какие гарантии, что я не проиграю, повторяя прогнозы VELROMEX?"), "ROI")
        assertTrue(answerShown(rv, roi))

        tapLink(rv, roi, "История ставок")
        assertTrue(activity.betsHistoryFragment!!.isVisible)
        assertEquals(R.id.miBetsHistory, activity.bottomNavigationView!!.selectedItemId)
        // The history link opens the tab with no paid/free filter (-1).
        assertEquals(-1, activity.filteredByPaidOrFree)

        // Each link leaves FAQ, so the helper reopens it before tapping.
        fun opensPrices(q: String, phrase: String) {
            openFaq(activity)
            tapLink(rv, pos(q), phrase)
            assertTrue(activity.pricesFragment!!.isVisible)
            assertEquals(R.id.miPrices, activity.bottomNavigationView!!.selectedItemId)
        }
        opensPrices("Какая минимальная сумма для начала сотрудничества?", "сюда")
        opensPrices("Как мне получить платные ставки?", "Условия")

        openFaq(activity)
        val contact = pos("Как связаться с вами?")
        // The shadow records each started activity; nextStartedActivity hands them out in order.
        val started = shadowOf(activity)
        tapLink(rv, contact, "WhatsApp")
        assertEquals("https://wa.me/380501234567", started.nextStartedActivity.dataString)
        tapLink(rv, contact, "Viber")
        assertEquals("viber://chat?number=380501234567", started.nextStartedActivity.dataString)
        tapLink(rv, contact, "Telegram")
        // Without the Telegram package installed, a toast is shown and nothing is started.
        assertEquals("Telegram не установлен", ShadowToast.getTextOfLatestToast())
        // Once the package is installed, the intent is tied to it through setPackage.
        shadowOf(activity.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "org.telegram.messenger" })
        tapLink(rv, contact, "Telegram")
        val tg: Intent = started.nextStartedActivity
        assertEquals("http://telegram.me/velromex_support" to "org.telegram.messenger", tg.dataString to tg.`package`)
        tapLink(rv, contact, "Чат")
        assertTrue(activity.chatFragment!!.isVisible)
    }

    @Test
    fun aSyncWithChangedFaqRefreshesTheList() {
        val activity = AppTest.startSynced()
        val rv = openFaq(activity)
        // The entry with the smallest id is the one shown at row 0.
        val first = AppServer.data.getAsJsonArray("faq").map { it.asJsonObject }.minBy { it["id"].asInt }
        val old = first["question"].asString
        try {
            first.addProperty("question", "Новый вопрос?")
            // The data is marked changed before the sync is requested; the wait below then expects
            // the new question in the same list and the same RecyclerView.
            AppServer.dataChanged()
            activity.viewModel.syncDataWithServer()
            AppTest.waitFor("the new FAQ on screen") { question(rv, 0) == "Новый вопрос?" }
            assertTrue(activity.faqFragment!!.isVisible)
            assertEquals(faqFromServer().size, rv.adapter!!.itemCount)
        } finally {
            // Restores the question text so later tests see the original FAQ.
            first.addProperty("question", old)
        }
    }
}
