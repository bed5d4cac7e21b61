/*
 * Stand-in for the outside servers the app talks to, none of which can be reached here: the app's
 * own backend (BuildConfig.API_BASE, GET /api/episodes/), the podcast RSS feed, the tgju quote feed
 * (GET /ajax.json) and the Telegram Bot API (POST /bot<token>/sendMessage). One HTTP server on
 * loopback serves what it is given; nothing is canned.
 *
 *   PUT  /__stub/serve?path=P&status=N   body → later GETs of P answer that body with status N
 *   POST /__stub/reset                   forgets everything served and recorded
 *   GET  /__stub/hits?path=P             how many requests reached P
 *   PUT  /__stub/telegram                {"token": "...", "chats": ["..."]}: the bot the Bot API knows
 *   GET  /__stub/telegram                the sendMessage bodies it accepted, as a JSON array
 *
 * An https URL https://HOST/FILE that the app opens arrives here as /HOST/FILE (see [StubHosts]);
 * the backend is http://127.0.0.1:PORT/backend.
 */
package ir.oblarex.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

class StubServer(port: Int = 0) {
    private class Reply(val status: Int, val body: ByteArray)

    private val served = ConcurrentHashMap<String, Reply>()
    private val hits = ConcurrentHashMap<String, Int>()
    private val telegramSent = CopyOnWriteArrayList<String>()
    @Volatile private var botToken: String? = null
    @Volatile private var botChats: Set<String> = emptySet()

    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { ex -> ex.use { handle(it) } }
    }

    fun start(): StubServer = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath
        val query = params(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes()
        when {
            path == "/__stub/serve" -> {
                served[query.getValue("path")] = Reply(query["status"]?.toInt() ?: 200, body)
                send(ex, 204, ByteArray(0))
            }
            path == "/__stub/reset" -> {
                served.clear(); hits.clear(); telegramSent.clear(); botToken = null; botChats = emptySet()
                send(ex, 204, ByteArray(0))
            }
            path == "/__stub/hits" -> send(ex, 200, (hits[query.getValue("path")] ?: 0).toString().toByteArray())
            path == "/__stub/telegram" && ex.requestMethod == "PUT" -> {
                val o = JSONObject(String(body, Charsets.UTF_8))
                val chats = o.getJSONArray("chats")
                botToken = o.getString("token")
                botChats = (0 until chats.length()).map { chats.getString(it) }.toSet()
                send(ex, 204, ByteArray(0))
            }
            path == "/__stub/telegram" -> send(ex, 200, JSONArray(telegramSent).toString().toByteArray())
            else -> {
                hits.merge(path, 1, Int::plus)
                val bot = Regex("^/api\\.telegram\\.org/bot([^/]*)/sendMessage$").find(path)
                if (bot != null && ex.requestMethod == "POST") return sendMessage(ex, bot.groupValues[1], body)
                val reply = served[path] ?: Reply(404, "not served".toByteArray())
                send(ex, reply.status, reply.body)
            }
        }
    }

    /** The Bot API's sendMessage: 401 for an unknown token, 400 for an unknown chat, else the message. */
    private fun sendMessage(ex: HttpExchange, token: String, body: ByteArray) {
        val req = runCatching { JSONObject(String(body, Charsets.UTF_8)) }.getOrNull()
        val chat = req?.opt("chat_id")?.toString().orEmpty()
        val text = req?.optString("text").orEmpty()
        val answer = when {
            token != botToken -> JSONObject().put("ok", false).put("error_code", 401).put("description", "Unauthorized")
            chat !in botChats -> JSONObject().put("ok", false).put("error_code", 400).put("description", "Bad Request: chat not found")
            text.isBlank() -> JSONObject().put("ok", false).put("error_code", 400).put("description", "Bad Request: message text is empty")
            else -> {
                telegramSent.add(req.toString())
                JSONObject().put("ok", true).put(
                    "result", JSONObject().put("message_id", telegramSent.size)
                        .put("date", System.currentTimeMillis() / 1000)
                        .put("chat", JSONObject().put("id", chat)).put("text", text),
                )
            }
        }
        send(ex, if (answer.getBoolean("ok")) 200 else answer.getInt("error_code"), answer.toString().toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
    }

    private fun params(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            k to URLDecoder.decode(v, "UTF-8")
        }

    companion object {
        /** Runs the stand-in on its own: `StubServer PORT`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = StubServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("stand-in listening on http://127.0.0.1:${s.port}")
        }
    }
}
