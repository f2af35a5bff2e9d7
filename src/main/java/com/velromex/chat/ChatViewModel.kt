package com.velromex.chat

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.velromex.R
import com.velromex.SHARED_PREFERENCES_DEFAULT
import com.velromex.chat.enums.ClientMessage
import com.velromex.model.ChatMessage
import java.net.URI
import java.util.Date
import org.java_websocket.drafts.Draft_6455
import org.json.JSONObject

const val SHARED_PREF_KEY_CHAT_TOKEN = "chat_token"
const val SHARED_PREF_KEY_GREETINGS_MSG_DATE = "greetings msg date"
const val SHARED_PREF_KEY_CHAT_WORKING_HOURS = "chat working hours"
const val SHARED_PREF_KEY_CHAT_ENABLED = "chat enabled"
const val SHARED_PREF_KEY_CHAT_USER_ID = "chat_user_id"
const val SHARED_PREF_KEY_READ_SEQ = "read seq"

/**
 * The support chat over a websocket, one JSON object per frame. The first connect creates the
 * chat account and keeps its token and user id in the prefs; later connects log in with the token.
 * The user's chat with support is the topic named by the user's id; it is subscribed with its
 * history, new messages arrive live, and read notes carry the last seq.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application), OnWebSocketClientInterface {
    private val sp = application.getSharedPreferences(SHARED_PREFERENCES_DEFAULT, Context.MODE_PRIVATE)
    private lateinit var webSocket: MyWebSocketClient
    val isWebSocketInitialized get() = ::webSocket.isInitialized
    val isWebSocketOpen = MutableLiveData(false)
    val processingPublishingMessage = MutableLiveData<Boolean>()

    // One list instance, changed in place: the adapter keeps the first list it is given.
    private val messages = ArrayList<ChatMessage>()
    private val messagesLiveData = MutableLiveData<List<ChatMessage>>()
    private var lastSeq = 0
    private var msgId = 0
    private val pending = HashMap<String, ClientMessage>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun getMessagesLiveData(): LiveData<List<ChatMessage>> = messagesLiveData

    fun getChatWorkingHours(): String = sp.getString(SHARED_PREF_KEY_CHAT_WORKING_HOURS, "")!!

    fun connectAndConfigureSocket() {
        val uri = URI(getApplication<Application>().getString(R.string.chat_url))
        webSocket = MyWebSocketClient(uri, Draft_6455(), null, 10000, this)
        webSocket.connect()
    }

    fun closeSocket() = webSocket.close()

    // The socket calls these on its own thread; the work is moved to the main thread.
    override fun onWebSocketOpen() = onMain {
        isWebSocketOpen.value = true
        send(ClientMessage.HI_MSG, JSONObject().put("ver", "1"))
    }

    override fun onWebSocketClose() = onMain { isWebSocketOpen.value = false }

    override fun onWebSocketReceivedMsg(msg: String?) = onMain { if (msg != null) onFrame(JSONObject(msg)) }

    override fun onWebSocketError(ex: Exception?) {
        Log.e("chat", "websocket error", ex)
    }

    private fun onMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    private fun myTopic() = sp.getString(SHARED_PREF_KEY_CHAT_USER_ID, "")!!

    /** Sends {"<type>": body} with a fresh id and remembers what the id asked for. */
    private fun send(type: ClientMessage, body: JSONObject) {
        if (!webSocket.isOpen) return
        val id = (++msgId).toString()
        pending[id] = type
        body.put("id", id)
        webSocket.send(JSONObject().put(type.name.removeSuffix("_MSG").lowercase(), body).toString())
    }

    private fun onFrame(frame: JSONObject) {
        frame.optJSONObject("ctrl")?.let { onCtrl(it) }
        frame.optJSONObject("data")?.let { onData(it) }
        frame.optJSONObject("pres")?.let {
            // A message on our topic while we are not attached to it: fetch what we lack.
            if (it.optString("what") == "msg" && it.optString("src") == myTopic()) getMessagesSince()
        }
    }

    private fun onCtrl(ctrl: JSONObject) {
        val code = ctrl.optInt("code")
        val answered = pending.remove(ctrl.optString("id"))
        when (answered) {
            ClientMessage.HI_MSG -> {
                val token = sp.getString(SHARED_PREF_KEY_CHAT_TOKEN, "")!!
                if (token.isEmpty()) sendNewAccount()
                else send(ClientMessage.LOGIN_MSG, JSONObject().put("token", token))
            }
            ClientMessage.ACC_MSG, ClientMessage.LOGIN_MSG -> {
                // A token the server no longer knows gets a new account.
                if (code >= 300) { if (answered == ClientMessage.LOGIN_MSG) sendNewAccount(); return }
                val params = ctrl.getJSONObject("params")
                sp.edit().putString(SHARED_PREF_KEY_CHAT_TOKEN, params.getString("token"))
                    .putString(SHARED_PREF_KEY_CHAT_USER_ID, params.getString("user")).apply()
                sendSubscribeToMe()
            }
            ClientMessage.PUB_MSG -> processingPublishingMessage.value = false
            else -> {}
        }
    }

    private fun sendNewAccount() {
        send(ClientMessage.ACC_MSG, JSONObject().put("user", "new").put("login", true))
    }

    private fun onData(data: JSONObject) {
        val seq = data.getInt("seq")
        if (data.getString("topic") != myTopic() || seq <= lastSeq) return
        lastSeq = seq
        // A text content is the message itself; any other content is kept as its JSON.
        val content = data.get("content")
        messages.add(ChatMessage(
            message = if (content is String) content else content.toString(),
            date = Date(data.getLong("ts")),
            isOurs = data.getString("from") == myTopic(),
        ))
        messagesLiveData.value = messages
    }

    private fun getMessagesSince() {
        send(ClientMessage.GET_MSG, JSONObject().put("topic", myTopic()).put("what", "data").put("since", lastSeq + 1))
    }

    fun sendSubscribeToMe() {
        send(ClientMessage.SUB_MSG, JSONObject().put("topic", myTopic())
            .put("get", JSONObject().put("what", "data").put("since", lastSeq + 1)))
    }

    fun sendLeaveTopic() {
        send(ClientMessage.LEAVE_MSG, JSONObject().put("topic", myTopic()))
    }

    fun sendPublishMessage(text: String) {
        processingPublishingMessage.value = true
        send(ClientMessage.PUB_MSG, JSONObject().put("topic", myTopic()).put("content", text))
    }

    /** Marks everything up to the last received seq read, once per new seq. */
    fun sendReadNoteIfNeededMessage() {
        if (lastSeq <= sp.getInt(SHARED_PREF_KEY_READ_SEQ, 0)) return
        sp.edit().putInt(SHARED_PREF_KEY_READ_SEQ, lastSeq).apply()
        send(ClientMessage.NOTE_MSG, JSONObject().put("topic", myTopic()).put("what", "read").put("seq", lastSeq))
    }
}
