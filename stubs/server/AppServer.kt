// Stand-in for the app's PHP server (R.string.api_url): an HTTPS server on localhost computing each answer from stubs/server/data.json.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * Endpoints (query parameters; answers are JSON objects): see stubs/README.md. Tests call start()
 * as often as they like; what the app sends is kept in the public lists and maps below.
 */
object AppServer {
    const val PORT = 8443
    private const val PASSWORD = "velromex"

    /** The stubs/ folder: localhost.jks, server/data.json, server/img/. */
    var stubsDir = File(System.getProperty("stubs.dir") ?: "stubs")

    /** The data file as loaded at start; a test may change it and then call dataChanged(). */
    lateinit var data: JsonObject

    /** Seconds; catalogues go to clients whose lastTimeDataUpdated is older. */
    @Volatile
    var lastUpdated = 0L
        private set

    /** Seconds; the banner image counts as new from the server's start. */
    private var imgUpdated = 0L

    /** Unread chat messages for a ChatUserID; ChatServer.start() plugs in the chat stand-in's count. */
    var chatUnreadCount: (chatUserId: String) -> Int = { 0 }

    val requests = CopyOnWriteArrayList<String>()
    val chatUserIds = CopyOnWriteArrayList<String>()
    val openedFcmIds = CopyOnWriteArrayList<String>()
    val receivedFcmIds = CopyOnWriteArrayList<String>()
    val activationFbTokens = CopyOnWriteArrayList<String>()
    /** update-token.php calls: code, FBToken and guid each. */
    val tokenUpdates = CopyOnWriteArrayList<Map<String, String>>()
    /** Phone number to the last SMS code made for it. */
    val smsCodes = ConcurrentHashMap<String, String>()
    /** Telegram login code to the Telegram user it was issued for. */
    val telegramCodes = ConcurrentHashMap<String, String>()
    /** "sms:<phone>" or "tg:<user>" to the guid issued at its first sign-in. */
    val guids = ConcurrentHashMap<String, String>()

    private var server: HttpsServer? = null
    private var executor: ExecutorService? = null
    private val random = SecureRandom()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    @Synchronized
    fun start(port: Int = PORT): AppServer {
        if (server != null) return this
        data = JsonParser.parseString(File(stubsDir, "server/data.json").readText()).asJsonObject
        dataChanged()
        imgUpdated = lastUpdated

        val keyStore = KeyStore.getInstance("JKS")
        File(stubsDir, "localhost.jks").inputStream().use { keyStore.load(it, PASSWORD.toCharArray()) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, PASSWORD.toCharArray())
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(kmf.keyManagers, null, null)

        val s = HttpsServer.create(InetSocketAddress("localhost", port), 0)
        s.httpsConfigurator = HttpsConfigurator(sslContext)
        // A thread per exchange: the app opens connections it never sends a request on.
        executor = Executors.newCachedThreadPool { r -> Thread(r, "app-server").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        log("listening on https://localhost:$port/")
        return this
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Marks the data as changed now, so every client gets the catalogues again. */
    @Synchronized
    fun dataChanged() {
        lastUpdated = maxOf(System.currentTimeMillis() / 1000, lastUpdated + 1)
    }

    /** Stands in for the Telegram bot: a login code for [user], written to the log. */
    fun issueTelegramCode(user: String = "telegram user"): String {
        val code = newCode()
        telegramCodes[code] = user
        log("Telegram login code for $user: $code")
        return code
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix("/")
        val query = ex.requestURI.rawQuery
        val p = params(query)
        requests.add(if (query == null) path else "$path?$query")
        try {
            if (path == "img/marathon-banner.png") {
                send(ex, 200, File(stubsDir, "server/img/marathon-banner.png").readBytes(), "image/png")
                return
            }
            val (status, answer) = when (path) {
                "check-for-updates.php" -> 200 to checkForUpdates(p)
                "get-tag-info.php" -> tagInfo(p["tag_id"])
                "activate-premium.php" -> {
                    activationFbTokens.add(p["FBToken"] ?: "")
                    // Every premium code is refused here, whatever is sent; only the FBToken is
                    // kept for tests to read.
                    200 to msg("code is invalid")
                }
                "billing/verify-purchase-token.php" -> 200 to msg("purchase token is invalid")
                "reset-premium-code.php" -> 200 to msg("no premium code for this purchase").apply { addProperty("code", "1") }
                "send-sms-code.php" -> 200 to sendSmsCode(p["PhoneNo"] ?: "")
                "check-sms-auth-code.php" -> 200 to checkCode(smsCodes.entries.firstOrNull { it.value == p["code"] }
                    ?.also { smsCodes.remove(it.key) }?.let { "sms:" + it.key }, "Sms code is correct", "Sms code is incorrect")
                "check-tg-auth-code.php" -> 200 to checkCode(telegramCodes.remove(p["code"] ?: "")?.let { "tg:$it" },
                    "Telegram code is correct", "Telegram code is incorrect")
                "update-token.php" -> {
                    tokenUpdates.add(mapOf("code" to (p["code"] ?: ""), "FBToken" to (p["FBToken"] ?: ""), "guid" to (p["guid"] ?: "")))
                    200 to msg("token updated")
                }
                "fcm-analytics.php" -> {
                    receivedFcmIds.addAll(ids(p["receivedIds"]))
                    200 to msg("ids received")
                }
                else -> 404 to msg("not found")
            }
            send(ex, status, gson.toJson(answer).toByteArray(), "application/json; charset=utf-8")
        } catch (e: Exception) {
            log("error: $e")
            send(ex, 500, gson.toJson(msg("server error")).toByteArray(), "application/json; charset=utf-8")
        }
    }

    private fun checkForUpdates(p: Map<String, String>): JsonObject {
        val since = p["lastTimeDataUpdated"]?.toLongOrNull() ?: 0
        p["ChatUserID"]?.takeIf { it.isNotEmpty() }?.let { chatUserIds.add(it) }
        openedFcmIds.addAll(ids(p["openedFCMIds"]))

        val update = data.getAsJsonObject("app_update")
        val mode = update["mode"].asString
        val contacts = data.getAsJsonObject("contacts")
        val home = data.getAsJsonObject("home")
        val chat = data.getAsJsonObject("chat")
        val repeatBet = data.getAsJsonObject("repeat_bet")
        return JsonObject().apply {
            addProperty("appupdate", if (mode != "none" && olderVersion(p["version"] ?: "", update["latest_version"].asString)) mode else "none")
            // No guid has a paid premium: nothing sells or grants one.
            addProperty("premium_expiration_date", "null")
            addProperty("viber", contacts["viber"].asString)
            addProperty("tg", contacts["tg"].asString)
            addProperty("wa", contacts["wa"].asString)
            for (key in listOf("free_bets_title", "free_bets_subtitle", "paid_bets_title", "paid_bets_subtitle"))
                addProperty(key, home[key].asString)
            addProperty("free_bets_subtitle_visible", flag(home["free_bets_subtitle_visible"]))
            addProperty("paid_bets_subtitle_visible", flag(home["paid_bets_subtitle_visible"]))
            add("info", if (lastUpdated > since) info() else JsonNull.INSTANCE)
            addProperty("newLastTimeDataUpdated", lastUpdated)
            addProperty("repeat_bet_hidden", if (repeatBet["hidden"].asBoolean) 1 else 0)
            addProperty("repeat_bet_url", repeatBet["url"].asString)
            addProperty("shouldUpdateRepeatBetImg", if (imgUpdated > since) 1 else 0)
            addProperty("chat_unread_count", chatUnreadCount(p["ChatUserID"] ?: ""))
            addProperty("chat_enabled", flag(chat["enabled"]))
            addProperty("chat_working_hours", chat["working_hours"].asString)
        }
    }

    private fun info() = JsonObject().apply {
        for (key in listOf("kinds_of_sport", "bet_types", "teams", "tags", "faq")) add(key, data[key])
        val dateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        add("bets", JsonArray().apply {
            for (b in data.getAsJsonArray("bets").map { it.asJsonObject }) add(JsonObject().apply {
                addProperty("id", b["id"].asInt)
                addProperty("is_free", flag(b["free"]))
                addProperty("sports_id", b["sport"].asInt)
                addProperty("date_event", LocalDate.now().minusDays(b["days_ago"].asLong)
                    .atTime(LocalTime.parse(b["time"].asString)).format(dateFormat))
                addProperty("team1_id", b["team1"].asInt)
                addProperty("team2_id", b["team2"].asInt)
                // Paid bets stay locked (no title): no guid has a paid premium.
                addProperty("title", if (b["free"].asBoolean) b["title"].asString else null)
                addProperty("type_id", b["type"].asInt)
                addProperty("factor", b["factor"].asDouble)
                addProperty("score", b["score"].takeUnless { it.isJsonNull }?.asString)
                addProperty("outcome_id", when (b["outcome"].takeUnless { it.isJsonNull }?.asString) {
                    "won" -> "1"
                    "lost" -> "2"
                    "return" -> "3"
                    else -> null
                })
                addProperty("tags", b["tags"].asJsonArray.joinToString(",") { it.asString })
            })
        })
        add("prices", JsonArray().apply {
            for (row in data.getAsJsonArray("prices").map { it.asJsonObject })
                for (currency in listOf("USD", "EUR", "RUB", "UAH", "KZT")) add(JsonObject().apply {
                    addProperty("days", row["days"].asInt)
                    addProperty("currency", currency)
                    addProperty("amount", row[currency].asBigDecimal)
                })
        })
        addProperty("prices_top_text", data["prices_top_text"].asString)
    }

    private fun tagInfo(tagId: String?): Pair<Int, JsonObject> {
        val tag = data.getAsJsonArray("tags").map { it.asJsonObject }.firstOrNull { it["id"].asString == tagId }
            ?: return 404 to msg("tag not found")
        return 200 to JsonObject().apply {
            addProperty("title", tag["title"].asString)
            addProperty("description", tag["description"].asString)
        }
    }

    private fun sendSmsCode(phone: String): JsonObject {
        if (phone.isEmpty()) return msg("phone number is missing")
        val code = newCode()
        smsCodes[phone] = code
        log("SMS code for $phone: $code")
        return msg("sms code sent")
    }

    /** A code matched to [account] signs it in, with the guid it got at its first sign-in. */
    private fun checkCode(account: String?, accepted: String, refused: String): JsonObject {
        if (account == null) return msg(refused)
        return msg(accepted).apply { addProperty("guid", guids.getOrPut(account) { UUID.randomUUID().toString() }) }
    }

    private fun olderVersion(version: String, latest: String): Boolean {
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = latest.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x < y
        }
        return false
    }

    private fun newCode() = (100000 + random.nextInt(900000)).toString()

    private fun flag(value: JsonElement) = if (value.asBoolean) "1" else "0"

    private fun ids(value: String?) = value?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

    private fun msg(text: String) = JsonObject().apply { addProperty("msg", text) }

    /** Query values are decoded as PHP's $_GET does: percent escapes, and a "+" is a space. */
    private fun params(query: String?): Map<String, String> = query?.split("&")?.filter { it.isNotEmpty() }?.associate {
        val name = it.substringBefore("=")
        name to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    } ?: emptyMap()

    private fun send(ex: HttpExchange, status: Int, body: ByteArray, type: String) {
        log("${ex.requestMethod} ${ex.requestURI} -> $status ${if (type.startsWith("image")) "${body.size} bytes" else String(body).take(200)}")
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun log(line: String) = println("[app-server] $line")
}

fun main(args: Array<String>) {
    args.getOrNull(0)?.let { AppServer.stubsDir = File(it) }
    AppServer.start(args.getOrNull(1)?.toInt() ?: AppServer.PORT)
}
