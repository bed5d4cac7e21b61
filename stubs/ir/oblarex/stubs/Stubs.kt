/*
 * Part of the stand-in for the outside servers (see StubServer.kt): what tests and runs call to
 * give the stand-in its answers and read what reached it. It talks to the server over HTTP, so it
 * works from any class loader (Robolectric loads test classes in its own).
 */
package ir.oblarex.stubs

import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

object Stubs {
    private val port: Int
        get() = System.getProperty(StubHosts.PORT_PROPERTY)?.toInt()
            ?: StubHosts.install().let { System.getProperty(StubHosts.PORT_PROPERTY).toInt() }

    /** The stand-in's path for a URL the app opens: https://HOST/FILE → /HOST/FILE; loopback URLs keep their path. */
    fun pathOf(url: String): String {
        val u = URI(url)
        return if (u.scheme == "https") "/" + u.host + u.rawPath else u.rawPath
    }

    /** From now on a GET of [url] answers [body] with [status]. */
    fun serve(url: String, body: String, status: Int = 200) {
        call("PUT", "/__stub/serve?path=${enc(pathOf(url))}&status=$status", body)
    }

    /** Forgets everything served and recorded. */
    fun reset() { call("POST", "/__stub/reset", "") }

    /** How many requests reached [url]. */
    fun hits(url: String): Int = call("GET", "/__stub/hits?path=${enc(pathOf(url))}", null).toInt()

    /** The Bot API stand-in knows this bot [token] and these chats. */
    fun telegram(token: String, chatIds: List<String>) {
        call("PUT", "/__stub/telegram", JSONObject().put("token", token).put("chats", JSONArray(chatIds)).toString())
    }

    /** The JSON bodies of the sendMessage calls the Bot API stand-in accepted. */
    fun telegramMessages(): List<String> {
        val a = JSONArray(call("GET", "/__stub/telegram", null))
        return (0 until a.length()).map { a.getString(it) }
    }

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

    private fun call(method: String, path: String, body: String?): String {
        val c = URI("http://127.0.0.1:$port$path").toURL().openConnection() as HttpURLConnection
        try {
            c.requestMethod = method
            if (body != null) {
                c.doOutput = true
                c.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            check(c.responseCode in 200..299) { "stand-in answered ${c.responseCode} to $method $path" }
            return if (c.responseCode == 204) "" else c.inputStream.bufferedReader().use { it.readText() }
        } finally {
            c.disconnect()
        }
    }
}
