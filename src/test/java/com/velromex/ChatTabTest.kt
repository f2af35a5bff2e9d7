/*
 * Drives the chat tab of MainActivity under Robolectric against a local ChatServer that is started
 * again before each test. The helper chatClient opens a second websocket to the same server and
 * sends JSON frames one at a time, which lets a test create an account or post as support.
 * openChat taps the chat item and then waits until the stored user id is attached exactly once to
 * the topic named by that same id, so every assertion runs against a live subscription. The tests
 * cover how history and live replies are laid out, socket cleanup when the activity is recreated,
 * how the send button behaves, the working-hours status line and the unread badge.
 */
package com.velromex

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.velromex.chat.SHARED_PREF_KEY_CHAT_TOKEN
import com.velromex.chat.SHARED_PREF_KEY_CHAT_USER_ID
import com.velromex.chat.SHARED_PREF_KEY_CHAT_WORKING_HOURS
import com.velromex.fragments.ChatFragment
import com.velromex.service.FirebaseInstanceService
import java.net.URI
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.AppServer
import stubs.server.chat.ChatServer

@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    /**
     * Default shared preferences, where the app keeps the chat token, user id and working hours;
     * the tests read them through this object and also write to it to seed an account.
     */
    private val sp = RuntimeEnvironment.getApplication().getSharedPreferences(SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE)
    /**
     * Assigned in setUp, so each test talks to a freshly started server.
     */
    private lateinit var server: ChatServer

    @Before
    fun setUp() {
        AppTest.freshInstall()
        // The server starts after freshInstall has reset the app, so the app state is clean before
        // any chat traffic.
        server = ChatServer.start()
    }

    /** Acts as another chat client: sends [frames] one by one and returns the server's ctrl answer to each. */
    private fun chatClient(vararg frames: String): List<JSONObject> {
        // Hands ctrl answers from the websocket listener thread to the test thread, in arrival
        // order.
        val answers = LinkedBlockingQueue<JSONObject>()
        val client = object : WebSocketClient(URI("ws://localhost:8444/")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            // Only frames carrying a ctrl object are queued and all other frames are dropped, so
            // each poll below can only receive an answer to a sent frame.
            override fun onMessage(message: String) { JSONObject(message).optJSONObject("ctrl")?.let { answers.add(it) } }
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        // connectBlocking returns false when the connection fails; the assert turns that into a
        // clear test failure instead of sends into a dead socket.
        assertTrue(client.connectBlocking())
        // Frames are strictly sequential: each send waits up to 10 seconds for its answer. A
        // timeout makes poll return null, and the !! then fails the test, so a login is always
        // answered before the pub that follows it.
        val result = frames.map { client.send(it); answers.poll(10, TimeUnit.SECONDS)!! }
        // Closed before returning, so the helper's connection does not stay open after the call.
        client.closeBlocking()
        return result
    }

    /**
     * The token, topic and text are inserted without escaping, so they must not contain double
     * quotes or backslashes.
     */
    private fun login(token: String) = """{"login":{"id":"1","token":"$token"}}"""
    private fun pub(topic: String, text: String) = """{"pub":{"id":"2","topic":"$topic","content":"$text"}}"""
    /**
     * Uses a new connection each time: it logs in with the support token and then publishes to the
     * given topic.
     */
    private fun supportSays(topic: String, text: String) = chatClient(login(ChatServer.SUPPORT_TOKEN), pub(topic, text))
    /**
     * Returns an empty string until the app has stored a user id; openChat polls this until it is
     * non-empty.
     */
    private fun userId() = sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!

    /** Taps an item of the bottom navigation. */
    private fun tap(activity: MainActivity, itemId: Int) {
        // Clicks the item's view instead of setting selectedItemId, so the same click path as a
        // real tap runs; idle then drains the work it posted.
        activity.bottomNavigationView!!.findViewById<View>(itemId).performClick()
        AppTest.idle()
    }

    private fun openChat(activity: MainActivity): ChatFragment {
        tap(activity, R.id.miChat)
        val chat = activity.chatFragment as ChatFragment
        // Exactly 1 matters: a second attachment for the same user would also fail this wait.
        AppTest.waitFor("the chat topic") { userId().isNotEmpty() && server.attached(userId(), userId()) == 1 }
        return chat
    }

    /**
     * Reads only the children the RecyclerView has laid out, which holds every message for the
     * short histories used here.
     */
    private fun rows(chat: ChatFragment) = chat.binding.includeChat.rvChat.let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun texts(chat: ChatFragment) = rows(chat).map { it.findViewById<TextView>(R.id.tvMessage).text.toString() }

    @Test
    fun openingTheChatShowsEarlierMessagesAndLiveReplies() {
        // A chat account from an earlier run, with our message and the support's answer on the server.
        val account = chatClient("""{"acc":{"id":"1","user":"new","login":true}}""")[0].getJSONObject("params")
        // The params of the account answer hold the new user id and its token. The user id also
        // names that user's own topic, which is where both messages are published.
        val user = account.getString("user")
        chatClient(login(account.getString("token")), pub(user, "Привет"))
        supportSays(user, "Здравствуйте")
        // Stored before the activity starts, so the app logs in as this account instead of
        // creating a new one, and its topic already holds the two messages.
        sp.edit().putString(SHARED_PREF_KEY_CHAT_TOKEN, account.getString("token")).putString(SHARED_PREF_KEY_CHAT_USER_ID, user).apply()

        val chat = openChat(AppTest.startSynced())
        AppTest.waitFor("the history") { texts(chat) == listOf("Привет", "Здравствуйте") }
        val (ours, theirs) = rows(chat)
        // Our own message is aligned right (its bubble ends at the row's right edge) and has no
        // logo. The support's message starts at x = 0 and shows the logo.
        assertEquals(ours.width, ours.findViewById<View>(R.id.clMessage).right)
        assertEquals(View.GONE, ours.findViewById<View>(R.id.ivLogo).visibility)
        assertEquals(0, theirs.findViewById<View>(R.id.clMessage).left)
        assertEquals(View.VISIBLE, theirs.findViewById<View>(R.id.ivLogo).visibility)

        // Posted while the chat is open, so it must be appended live without a reload.
        supportSays(user, "Чем помочь?")
        AppTest.waitFor("the live reply") { texts(chat) == listOf("Привет", "Здравствуйте", "Чем помочь?") }
        // Plain text that only starts with a brace shows as it is.
        supportSays(user, "{шаблон} Ответим через минуту")
        AppTest.waitFor("the brace reply") { texts(chat).last() == "{шаблон} Ответим через минуту" }
    }

    @Test
    fun recreatingTheActivityClosesTheOldChatSocket() {
        // The controller is kept so that the same activity can be recreated and read again through
        // get().
        val controller = AppTest.startSyncedController()
        openChat(controller.get())
        val user = userId()
        controller.recreate()
        // openChat on the new instance waits until the topic is attached once more.
        val chat = openChat(controller.get())
        supportSays(user, "Снова здесь")
        AppTest.waitFor("the reply in the new chat") { texts(chat) == listOf("Снова здесь") }
        // The server still counts the user as logged in twice until the old activity's socket
        // closes; 1 means only the new socket is left.
        AppTest.waitFor("the old socket to close") { server.loggedIn(user) == 1 }
    }

    @Test
    fun sendingWaitsForTheServerThenClearsTheField() {
        val chat = openChat(AppTest.startSynced())
        val send = chat.binding.includeChat.llSend
        val field = chat.binding.includeChat.etSend

        // A click with an empty field; the final list of exactly two messages shows it sent
        // nothing.
        send.performClick()
        field.setText("Вопрос")
        send.performClick()
        // While the server has not confirmed, the button stays disabled and the text stays in the
        // field; both change only after the confirmation.
        assertFalse(send.isEnabled)
        assertEquals("Вопрос", field.text.toString())
        AppTest.waitFor("the server's confirmation") { send.isEnabled }
        assertEquals("", field.text.toString())

        field.setText("Ещё вопрос")
        // The keyboard's Done action sends the same way the button does.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The empty field sent nothing.
        AppTest.waitFor("both messages") { texts(chat) == listOf("Вопрос", "Ещё вопрос") }
    }

    @Test
    fun workingHoursLineFollowsTheSyncedHoursInMoscowTime() {
        // Mutates the shared stub data in place; the original element is put back in finally so
        // later tests see it unchanged.
        val hours = AppServer.data.getAsJsonObject("chat")
        val given = hours.get("working_hours")
        // The hour is taken in the Europe/Moscow zone. Example: at 10 the first string is
        // "10-12;10-12", which includes the current hour, and off becomes 12, so the second string
        // is "12-13;12-13", which does not. At 22, off wraps to 0.
        val h = GregorianCalendar(TimeZone.getTimeZone("Europe/Moscow")).get(Calendar.HOUR_OF_DAY)
        val off = (h + 2) % 24
        try {
            hours.addProperty("working_hours", "$h-${h + 2};$h-${h + 2}")
            val activity = AppTest.startSynced()
            val chat = openChat(activity)
            assertEquals("Мы онлайн", chat.binding.tvChatConnectionStatus.text.toString())
            assertEquals(View.VISIBLE, chat.binding.flOnlineIndicator.visibility)

            hours.addProperty("working_hours", "$off-${off + 1};$off-${off + 1}")
            // Triggers a sync; the wait below ends once the new hours have reached preferences.
            activity.viewModel.syncDataWithServer()
            AppTest.waitFor("the new hours") { sp.getString(SHARED_PREF_KEY_CHAT_WORKING_HOURS, "") == "$off-${off + 1};$off-${off + 1}" }
            // Leaving the chat and coming back lets the status line be computed again from the new
            // hours.
            tap(activity, R.id.miHome)
            tap(activity, R.id.miChat)
            // The offline text lists the weekday range first and the weekend range second, each
            // written as hour:00.
            assertEquals("Мы оффлайн. Рабочее время: Пн-Пт: $off:00-${off + 1}:00,\nВыходные: $off:00-${off + 1}:00",
                chat.binding.tvChatConnectionStatus.text.toString())
            assertEquals(View.GONE, chat.binding.flOnlineIndicator.visibility)
        } finally {
            // add replaces the property with the saved element, which restores its exact earlier
            // value.
            hours.add("working_hours", given)
        }
    }

    @Test
    fun messagesWhileHiddenRaiseTheBadgeSyncsCountThemShowingClearsItAndNotesRead() {
        val controller = AppTest.startSyncedController()
        val activity = controller.get()
        val nav = activity.bottomNavigationView!!
        // A chat push before the chat was ever opened: the broadcast raises the badge once.
        val push = Bundle().apply {
            putString("gcm.n.title", "Поддержка"); putString("gcm.n.body", "Новое сообщение")
            putString("what", "msg"); putString("topic", "usr"); putString("xfrom", "usrZpL0NNDyA8o")
        }
        // Delivered straight to the messaging service as a RemoteMessage; the gcm.n.* keys form
        // the notification part, and what/topic/xfrom are data keys.
        Robolectric.buildService(FirebaseInstanceService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        AppTest.idle()
        assertEquals(1, nav.getBadge(R.id.miChat)!!.number)

        val chat = openChat(activity)
        // Opening the chat removes the badge completely instead of setting it to zero.
        assertNull(nav.getBadge(R.id.miChat))
        val user = userId()
        tap(activity, R.id.miHome)
        // Leaving the tab must detach the topic; otherwise messages would arrive as read and no
        // badge would appear.
        AppTest.waitFor("leaving the topic") { server.attached(user, user) == 0 }

        listOf("Ответ", "Второй", "Третий").forEach { supportSays(user, it) }
        // Each of the three replies, sent while the topic is detached, raises the number by one.
        AppTest.waitFor("the badge") { nav.getBadge(R.id.miChat)?.number == 3 }
        assertTrue(nav.getBadge(R.id.miChat)!!.isVisible)
        // The sync on resume counts the same three unread messages.
        AppTest.resumeAndSync(controller)
        // The sync sets the count to 3 rather than adding to it, so the same messages are not
        // counted twice.
        assertEquals(3, nav.getBadge(R.id.miChat)?.number)

        tap(activity, R.id.miChat)
        assertNull(nav.getBadge(R.id.miChat))
        // Reopening marks the messages read up to seq 3, the third message.
        AppTest.waitFor("the read note") { server.readSeq(user, user) == 3 }
        AppTest.waitFor("the topic again") { server.attached(user, user) == 1 }
        assertEquals(listOf("Ответ", "Второй", "Третий"), texts(chat))
        tap(activity, R.id.miHome)
        // After reading, a sync on resume must not bring the badge back.
        AppTest.resumeAndSync(controller)
        assertNull(nav.getBadge(R.id.miChat))
    }
}
