/*
 * Drives the first-run tour of MainActivity under Robolectric, starting each test from
 * AppTest.freshInstall. tip() looks a view up anywhere in the window's decor view, so it also
 * finds views the tour adds on top of the layout. tipTitle() gives null when no tip is on screen.
 * One test presses Next through every step and checks the titles in order and the last button
 * label. The other presses Skip on the first step. Both then start the activity again and expect
 * no tip.
 */
package com.velromex

import android.view.View
import android.widget.TextView
import com.velromex.model.enums.SyncStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TourTest {
    @Before
    fun setUp() = AppTest.freshInstall()

    private fun MainActivity.tip(id: Int): View? = window.decorView.findViewById(id)

    private fun MainActivity.tipTitle() = (tip(R.id.tvTitle) as TextView?)?.text?.toString()

    /** The app started again after the tour: its sync has nothing new, the tour must stay away. */
    private fun restart(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTest.waitFor("the sync") { activity.viewModel.syncStatusLiveData.value == SyncStatus.SUCCESS_GOT_NECESSARY }
        return activity
    }

    @Test
    fun nextWalksEveryStepToFinishAndTheTourNeverShowsAgain() {
        val activity = AppTest.startSynced()
        val titles = mutableListOf<String?>()
        var next = ""
        // The loop ends when no tip is shown. The cap of 10 stops a tour that never ends, so the
        // list comparison fails instead of the test hanging.
        while (activity.tipTitle() != null && titles.size < 10) {
            titles += activity.tipTitle()
            // Kept from each step, so after the loop this holds the label the last step's button
            // had.
            next = (activity.tip(R.id.tvNextTitle) as TextView).text.toString()
            activity.tip(R.id.flNext)!!.performClick()
            AppTest.idle()
        }
        assertEquals(
            listOf("Бесплатные ставки", "Анонс платных ставок", "История", "Условия сотрудничества", "ЧАВО", "Чат"),
            titles
        )
        assertEquals("Завершить", next)
        // The second start must show no tip even though its sync has finished.
        assertNull(restart().tipTitle())
    }

    @Test
    fun skipOnTheFirstStepEndsTheTourForGood() {
        val activity = AppTest.startSynced()
        assertEquals("Бесплатные ставки", activity.tipTitle())
        activity.tip(R.id.flSkip)!!.performClick()
        AppTest.idle()
        assertNull(activity.tipTitle())
        assertNull(restart().tipTitle())
    }
}
