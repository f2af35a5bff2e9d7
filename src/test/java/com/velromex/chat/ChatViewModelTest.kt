/*
 * Runs ChatViewModel against a local ChatServer that is started before each test. The test reads
 * the user id, token and read sequence that the view model keeps in the default shared
 * preferences. supportReplies plays the support side over its own WebSocket connection on port
 * 8444, and waitFor pumps the main looper so the view model's LiveData values update. The first
 * test covers account creation, receiving a reply, publishing, a read note, and a second view
 * model logging in with the stored token and fetching the history. The second test checks that a
 * reply published after the topic is left still arrives.
 */
package com.velromex.chat

import android.app.Application
import android.content.Context
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.velromex.SHARED_PREFERENCES_DEFAULT
import java.net.URI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.chat.ChatServer

@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val sp = app.getSharedPreferences(SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE)
    private lateinit var server: ChatServer

    @Before
    fun startServer() {
        server = ChatServer.start()
    }

    /**
     * Polls every 20 ms for up to 10 seconds and runs the main looper tasks that are due between
     * checks. On timeout it fails with the name given in what.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Acts as the support side: logs in with the support account and publishes to [topic]. */
    private fun supportReplies(topic: String, text: String) {
        val published = CountDownLatch(1)
        val support = object : WebSocketClient(URI("ws://localhost:8444/")) {
            override fun onOpen(handshakedata: ServerHandshake?) {}
            override fun onMessage(message: String?) {
                // The server's answer carrying id 2 belongs to the publish sent below, so the
                // latch opens only once that message has been accepted.
                if (message!!.contains("\"id\":\"2\"")) published.countDown()
            }
            override fun onClose(code: Int, reason: String?, remote: Boolean) {}
            override fun onError(ex: Exception?) {}
        }
        assertTrue(support.connectBlocking())
        // Login and publish go out in that order over the one connection, so the publish is made
        // as the support account.
        support.send("""{"login":{"id":"1","token":"${ChatServer.SUPPORT_TOKEN}"}}""")
        support.send("""{"pub":{"id":"2","topic":"$topic","content":"$text"}}""")
        // Waits up to 10 seconds for the publish to be answered before closing, so the reply is on
        // the server when this returns.
        assertTrue(published.await(10, TimeUnit.SECONDS))
        support.closeBlocking()
    }

    @Test
    fun chatCreatesAccountReceivesRepliesSendsAndLogsInAgain() {
        val chat = ChatViewModel(app)
        chat.connectAndConfigureSocket()
        // The account exists once a user id is stored. The token is read right after so it can be
        // compared at the end.
        waitFor("account") { sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!.isNotEmpty() }
        val userId = sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!
        val token = sp.getString(SHARED_PREF_KEY_CHAT_TOKEN, "")!!
        assertEquals(true, chat.isWebSocketOpen.value)

        supportReplies(userId, "Hello from support")
        waitFor("support reply") { chat.getMessagesLiveData().value?.any { it.message == "Hello from support" && !it.isOurs } == true }

        chat.sendPublishMessage("Hi")
        waitFor("our message") { chat.processingPublishingMessage.value == false }
        // Messages come in the order they happened: the support reply, not ours, then our own
        // "Hi".
        assertEquals(listOf("Hello from support" to false, "Hi" to true), chat.getMessagesLiveData().value!!.map { it.message to it.isOurs })

        chat.sendReadNoteIfNeededMessage()
        // After the two messages, the server's read sequence for this user on its own topic must
        // reach 2, and the same value must be stored locally.
        waitFor("read note") { server.readSeq(userId, userId) == 2 }
        assertEquals(2, sp.getInt(SHARED_PREF_KEY_READ_SEQ, 0))

        // A later connect logs in with the stored token and fetches the history.
        val again = ChatViewModel(app)
        again.connectAndConfigureSocket()
        // The new view model must reuse the stored account: once the two messages of history
        // arrive, the id and token in preferences must be unchanged.
        waitFor("history") { again.getMessagesLiveData().value?.size == 2 }
        assertEquals(userId, sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, ""))
        assertEquals(token, sp.getString(SHARED_PREF_KEY_CHAT_TOKEN, ""))
    }

    @Test
    fun replyWhileTopicLeftStillArrives() {
        val chat = ChatViewModel(app)
        chat.connectAndConfigureSocket()
        waitFor("subscribed") { sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!.isNotEmpty() }
        // Leaves the topic right after the account appears. A reply published afterwards must
        // still show up as the only message.
        chat.sendLeaveTopic()

        supportReplies(sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!, "While away")
        waitFor("reply after leave") { chat.getMessagesLiveData().value?.map { it.message } == listOf("While away") }
    }
}
