// Stand-in for the support chat server: a loopback websocket server speaking the app's chat protocol subset.
package stubs.server.chat

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import stubs.server.AppServer

/**
 * Frames are one JSON object each. Client: hi, acc (user "new" creates an account and logs in),
 * login (token), sub (topic, get since), leave, pub (topic, content), get (topic, what "data",
 * since), note (topic, what "read", seq). Server: ctrl (id, code, text, params), data (topic,
 * from, seq, ts, content), pres (topic "me", src, what "msg", seq) to members not attached.
 * Each user's chat with support is the topic named by the user's id; its members are that user
 * and the support user, who logs in with SUPPORT_TOKEN and may use every topic.
 */
class ChatServer(port: Int) : WebSocketServer(InetSocketAddress("localhost", port)) {
    private class Session(var user: String? = null, val attached: MutableSet<String> = HashSet())
    private class Message(val seq: Int, val from: String, val ts: Long, val content: JsonElement)

    private val tokens = HashMap<String, String>(mapOf(SUPPORT_TOKEN to SUPPORT_USER))
    private val topics = HashMap<String, MutableList<Message>>()
    private val readSeqs = HashMap<String, Int>()
    private val started = CountDownLatch(1)
    private var startFailure: Exception? = null

    /** The last seq [user] noted read on [topic], 0 if none. */
    @Synchronized
    fun readSeq(topic: String, user: String) = readSeqs["$topic/$user"] ?: 0

    /** Messages from others in [user]'s own topic after the seq [user] last noted read: the sync's chat_unread_count. */
    @Synchronized
    fun unreadCount(user: String) = topics[user]?.count { it.from != user && it.seq > readSeq(user, user) } ?: 0

    /** How many of [user]'s connections are attached to (subscribed to, not left) [topic]. */
    @Synchronized
    fun attached(topic: String, user: String) =
        connections.count { it.getAttachment<Session>()?.let { s -> s.user == user && topic in s.attached } == true }

    /** How many connections are logged in as [user]. */
    @Synchronized
    fun loggedIn(user: String) = connections.count { it.getAttachment<Session>()?.user == user }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = conn.setAttachment(Session())

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {}

    override fun onError(conn: WebSocket?, ex: Exception) {
        ex.printStackTrace()
        // No connection: the server itself failed, e.g. the port is taken.
        if (conn == null) { startFailure = ex; started.countDown() }
    }

    @Synchronized
    override fun onMessage(conn: WebSocket, message: String) {
        val session = conn.getAttachment<Session>()
        val frame = JsonParser.parseString(message).asJsonObject
        val what = frame.keySet().first()
        val body = frame.getAsJsonObject(what)
        val id = body.get("id")?.asString
        val topic = body.get("topic")?.asString
        val user = session.user
        when {
            what == "hi" -> ctrl(conn, id, 201, "created")
            what == "acc" && body.get("user")?.asString == "new" -> {
                val newUser = "usr" + UUID.randomUUID().toString().replace("-", "").take(12)
                val token = UUID.randomUUID().toString()
                tokens[token] = newUser
                if (body.get("login")?.asBoolean == true) session.user = newUser
                ctrl(conn, id, 201, "created", params(newUser, token))
            }
            what == "login" -> {
                val token = body.get("token")?.asString
                val found = tokens[token]
                if (found == null) ctrl(conn, id, 401, "authentication failed")
                else {
                    session.user = found
                    ctrl(conn, id, 200, "ok", params(found, token!!))
                }
            }
            user == null -> ctrl(conn, id, 401, "authentication required")
            topic == null || (user != SUPPORT_USER && topic != user) -> ctrl(conn, id, 403, "permission denied")
            what == "sub" -> {
                session.attached.add(topic)
                ctrl(conn, id, 200, "ok")
                body.getAsJsonObject("get")?.let { sendData(conn, topic, it.get("since")?.asInt ?: 1) }
            }
            what == "leave" -> {
                session.attached.remove(topic)
                ctrl(conn, id, 200, "ok")
            }
            what == "get" -> {
                sendData(conn, topic, body.get("since")?.asInt ?: 1)
                ctrl(conn, id, 200, "ok")
            }
            what == "pub" -> {
                val messages = topics.getOrPut(topic) { ArrayList() }
                val msg = Message(messages.size + 1, user, System.currentTimeMillis(), body.get("content"))
                messages.add(msg)
                val pres = JsonObject().apply {
                    add("pres", JsonObject().apply {
                        addProperty("topic", "me"); addProperty("src", topic)
                        addProperty("what", "msg"); addProperty("seq", msg.seq)
                    })
                }.toString()
                for (other in connections) {
                    val s = other.getAttachment<Session>() ?: continue
                    if (!other.isOpen) continue
                    if (topic in s.attached) other.send(data(topic, msg))
                    else if (s.user == topic || s.user == SUPPORT_USER) other.send(pres)
                }
                ctrl(conn, id, 202, "accepted", JsonObject().apply { addProperty("seq", msg.seq) })
            }
            what == "note" -> if (body.get("what")?.asString == "read") readSeqs["$topic/$user"] = body.get("seq").asInt
            else -> ctrl(conn, id, 501, "not implemented")
        }
    }

    private fun params(user: String, token: String) = JsonObject().apply {
        addProperty("user", user); addProperty("token", token)
    }

    private fun ctrl(conn: WebSocket, id: String?, code: Int, text: String, params: JsonObject? = null) {
        conn.send(JsonObject().apply {
            add("ctrl", JsonObject().apply {
                addProperty("id", id); addProperty("code", code); addProperty("text", text)
                if (params != null) add("params", params)
                addProperty("ts", System.currentTimeMillis())
            })
        }.toString())
    }

    private fun sendData(conn: WebSocket, topic: String, since: Int) {
        topics[topic]?.filter { it.seq >= since }?.forEach { conn.send(data(topic, it)) }
    }

    private fun data(topic: String, msg: Message) = JsonObject().apply {
        add("data", JsonObject().apply {
            addProperty("topic", topic); addProperty("from", msg.from); addProperty("seq", msg.seq)
            addProperty("ts", msg.ts); add("content", msg.content)
        })
    }.toString()

    companion object {
        const val SUPPORT_USER = "support"
        const val SUPPORT_TOKEN = "support-token"
        private val running = HashMap<Int, ChatServer>()

        /** Starts a server on [port], or returns the one already running there. */
        @Synchronized
        fun start(port: Int = 8444): ChatServer = running.getOrPut(port) {
            ChatServer(port).apply {
                isReuseAddr = true
                start()
                started.await(10, TimeUnit.SECONDS)
                startFailure?.let { throw it }
                AppServer.chatUnreadCount = ::unreadCount
            }
        }

        @Synchronized
        fun stop(port: Int = 8444) {
            running.remove(port)?.stop(1000)
            AppServer.chatUnreadCount = { 0 }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            start(args.firstOrNull()?.toInt() ?: 8444)
            println("chat stand-in on ws://localhost:${args.firstOrNull() ?: 8444}/, support token $SUPPORT_TOKEN")
        }
    }
}
