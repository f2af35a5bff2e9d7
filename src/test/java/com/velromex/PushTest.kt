/*
 * Robolectric tests of push handling in FirebaseInstanceService, and of what MainActivity does
 * with the intents a notification carries. push builds the service and hands it a RemoteMessage on
 * a separate thread, then waits for that thread to end. Tests check the shown notifications, their
 * channels and tap intents, the chat badge, bet deletion, the full sync after a premium deletion,
 * and the analytics, token and opened-message requests that reach AppServer. Preferences are read
 * from the defaultSP file. A static premium date set in one test is cleared in finally.
 */
package com.velromex

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import com.velromex.fragments.HomeFragment
import com.velromex.service.FirebaseInstanceService
import org.junit.Assert.assertEquals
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
class PushTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the system service is looked up again on every use.
     */
    private val notifications get() = context.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() = AppTest.freshInstall()

    /** The push host hands each message to the service on a worker thread of its own. */
    private fun push(vararg extras: Pair<String, String>) {
        val service = Robolectric.buildService(FirebaseInstanceService::class.java).create().get()
        var failure: Throwable? = null
        val worker = Thread { try { service.onMessageReceived(RemoteMessage(bundleOf(*extras))) } catch (e: Throwable) { failure = e } }
        worker.start()
        AppTest.waitFor("the message handled") { !worker.isAlive }
        failure?.let { throw it }
    }

    private fun prefs() = context.getSharedPreferences("defaultSP", Context.MODE_PRIVATE)

    @Test
    fun dataMessageShowsChimeNotificationOpeningMainActivityAndPremiumDropsTopicAll2() {
        push("title" to "Новый прогноз", "body" to "Смотрите", "id" to "7", "redirect_to" to "REDIR_TAG",
            "redirect_to_tag_id" to "3", "redirect_to_url" to "https://localhost/x")
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("velromex.channel2", shown.channelId)
        // The channel's sound is the raw chime resource, addressed by its android.resource URI.
        assertEquals(Uri.parse("android.resource://com.velromex/${R.raw.sound_chime}"), notifications.getNotificationChannel(shown.channelId).sound)
        // savedIntent is the Intent wrapped by the notification's PendingIntent.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals(listOf("REDIR_TAG", "3", "https://localhost/x"), listOf("redirect_to", "redirect_to_tag_id", "redirect_to_url").map { tap.getStringExtra(it) })
        // The message's string id "7" reaches the tap intent as the int extra fcm_msg_id.
        assertEquals(7, tap.getIntExtra("fcm_msg_id", 0))

        // The date is written with commit, which is synchronous, so the next push already sees a
        // premium user. The topic message is then not shown, and the count stays at 1.
        prefs().edit().putString("premium_expiration_date", "2999-01-01").commit()
        try {
            push("from" to "/topics/all2", "title" to "Всем", "body" to "Скидка")
            assertEquals(1, shadowOf(notifications).allNotifications.size)
        } finally {
            // The static date is cleared so that later tests are not treated as premium.
            SaveSettings.premiumExpirationDateMSK = null
        }
    }

    @Test
    fun chatNotificationRaisesBadgeAndIsNotShownWhileTheChatPageIsOpen() {
        val activity = AppTest.startSynced()
        val chat = arrayOf("gcm.n.title" to "Поддержка", "gcm.n.body" to "Ответ", "xfrom" to "usrZpL0NNDyA8o")
        push(*chat)
        assertEquals("velromex.channel_chat", shadowOf(notifications).allNotifications.single().channelId)
        // A chat message raises the chat item's badge to 1.
        assertEquals(1, activity.bottomNavigationView!!.getBadge(R.id.miChat)!!.number)

        activity.findViewById<android.view.View>(R.id.miChat).performClick()
        AppTest.idle()
        assertTrue(activity.chatFragment!!.isVisible)
        // While the chat page is open, a second chat message adds no notification.
        push(*chat)
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun deleteBetBroadcastRemovesTheBetAndPremiumDeletedStartsAFullSync() {
        val activity = AppTest.startSynced()
        val home = activity.homeFragment as HomeFragment
        val shownBefore = home.rvFreeBets!!.adapter!!.itemCount
        // A free bet without an outcome is one still shown on home. This pick needs at least one
        // such bet.
        val freeId = activity.viewModel.bets.first { it.title != null && it.outcome == null }.id
        push("delete_bet" to "1", "bet_id" to freeId.toString())
        assertNull(activity.viewModel.bets.firstOrNull { it.id == freeId })
        assertEquals(shownBefore - 1, home.rvFreeBets!!.adapter!!.itemCount)

        // Clearing the record makes the wait below match only requests sent after the
        // premium-deleted message. lastTimeDataUpdated=0 marks the full sync.
        AppServer.requests.clear()
        push("premium_been_deleted" to "1")
        AppTest.waitFor("a full sync") { AppServer.requests.any { it.startsWith("check-for-updates.php") && "lastTimeDataUpdated=0&" in it } }
    }

    @Test
    fun receivedIdsGoToAnalyticsByThreesAndNewTokenIsStoredAndSent() {
        // Three message ids are pushed, and all three must reach the analytics record.
        for (id in listOf("11", "12", "13")) push("id" to id, "what" to "x", "topic" to "t", "xfrom" to "s")
        AppTest.waitFor("fcm-analytics.php") { AppServer.receivedFcmIds.containsAll(listOf("11", "12", "13")) }

        val service = Robolectric.buildService(FirebaseInstanceService::class.java).create().get()
        // tok-1 arrives before any guid is stored and must not be sent. tok-2 arrives after the
        // guid and must be sent.
        service.onNewToken("tok-1")
        prefs().edit().putString("guid", "g-1").commit()
        service.onNewToken("tok-2")
        // The stand-in's records span the whole run: look for this test's tokens only.
        AppTest.waitFor("update-token.php") { AppServer.tokenUpdates.any { it["FBToken"] == "tok-2" } }
        assertTrue(AppServer.tokenUpdates.none { it["FBToken"] == "tok-1" })
        // A later activation must carry the newest token.
        AppTest.startSynced().viewModel.activatePremium("123456")
        AppTest.waitFor("activate-premium.php with the token") { "tok-2" in AppServer.activationFbTokens }
    }

    @Test
    fun tappedNotificationOpensItsScreenAndReportsTheOpenWithTheNextSync() {
        val controller = AppTest.startSyncedController()
        val activity = controller.get()
        // A tapped notification comes to the running activity as the host does it: paused, new intent, resumed.
        fun tap(vararg extras: Pair<String, Any>) {
            controller.pause().newIntent(Intent(context, MainActivity::class.java).putExtras(bundleOf(*extras))).resume()
            AppTest.idle()
        }
        tap("redirect_to" to "REDIR_FAQ", "fcm_msg_id" to 21)
        assertTrue(activity.faqFragment!!.isVisible)
        AppTest.waitFor("openedFCMIds sent") { AppServer.openedFcmIds.contains("21") }
        // After the opened id has been sent, the stored count of opened messages is reset to an
        // empty string.
        AppTest.waitFor("open fcm count cleared") { prefs().getString("open fcm count", "") == "" }
        tap("redirect_to" to "REDIR_CHAT")
        assertTrue(activity.chatFragment!!.isVisible)
        tap("redirect_to" to "REDIR_TERMS")
        assertTrue(activity.pricesFragment!!.isVisible)
        // An unknown redirect value falls back to the home tab.
        tap("redirect_to" to "SOMETHING_ELSE")
        assertTrue(activity.homeFragment!!.isVisible)
        tap("redirect_to" to "REDIR_URL", "redirect_to_url" to "https://localhost/promo")
        assertEquals(Uri.parse("https://localhost/promo"), shadowOf(activity).nextStartedActivity.data)
        tap("redirect_to" to "REDIR_TAG", "redirect_to_tag_id" to "3")
        // A tag redirect opens the player fragment with the tag id in its arguments.
        assertEquals(3, activity.playerFragment!!.arguments!!.getInt("tag id arg"))
        tap("redirect_to" to "REDIR_HISTORY")
        AppTest.waitFor("the history tab") { activity.betsHistoryFragment?.isVisible == true }
    }

    @Test
    fun tagLinkOnColdStartOpensThePlayerOnceTheSyncBringsTheTag() {
        // On a cold start, tag 5 becomes available only after the first sync, and the player opens
        // once the sync brings it.
        val intent = Intent(context, MainActivity::class.java).putExtra("redirect_to", "REDIR_TAG").putExtra("redirect_to_tag_id", "5")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        AppTest.waitFor("the player screen") { activity.playerFragment?.isVisible == true }
        assertEquals(5, activity.playerFragment!!.arguments!!.getInt("tag id arg"))
    }
}
