/*
 * Loads the podcast episode list on the IO dispatcher through a chain of sources: a cache younger
 * than ten minutes, then the backend JSON, then the RSS feed, then any older cache. The cache is
 * one JSON string in SharedPreferences, written by toJson and read back by parseJson, so the two
 * must use the same keys. A list from the feed is merged with cached guest names and aparatHash
 * values by episode id before it is saved. A source that throws or returns nothing just passes
 * control to the next one, and httpGet is the shared network call.
 */
package ir.oblarex.app.shoa

import android.content.Context
import ir.oblarex.app.BuildConfig
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

object ShoaRepository {
    private const val PREFS = "shoa_cache"
    private const val KEY_JSON = "episodes"
    /**
     * Holds the wall-clock millis of the last save; a missing value reads as 0, so such a cache
     * always counts as stale.
     */
    private const val KEY_TIME = "fetched_at"

    suspend fun load(context: Context, forceNetwork: Boolean = false): Result<List<Episode>> =
        withContext(Dispatchers.IO) {
            // Serve the cache while it is younger than ten minutes
            if (!forceNetwork) cached(context)?.let { (list, fetchedAt) ->
                if (System.currentTimeMillis() - fetchedAt < 10 * 60_000 && list.isNotEmpty())
                    // An empty cached list is never served here. For example, a list saved 9
                    // minutes ago gives 540000 < 600000 and is returned.
                    return@withContext Result.success(list)
            }

            // 1) Our backend
            runCatching { fromBackend() }.getOrNull()?.takeIf { it.isNotEmpty() }
                ?.let { eps ->
                    save(context, eps)
                    // runCatching swallows network and parse errors, so a failing backend simply
                    // falls through to the feed.
                    return@withContext Result.success(eps)
                }
            // 2) Backend unavailable or empty → RSS feed
            runCatching { fromFeed() }.getOrNull()?.takeIf { it.isNotEmpty() }
                ?.let { eps ->
                    // Keep the guest name and Aparat hash we already have
                    // cached, matched by episode id.
                    val prior = cached(context)?.first?.associateBy { it.id } ?: emptyMap()
                    // fromFeed always sets guest and aparatHash to blank, so cached values fill
                    // them in. Feed episodes with no cached match are kept unchanged.
                    val merged = eps.map { ep ->
                        prior[ep.id]?.let {
                            ep.copy(guest = ep.guest.ifBlank { it.guest },
                                aparatHash = it.aparatHash)
                        } ?: ep
                    }
                    // Saving stamps a new time, so this merged list is then served as fresh for
                    // ten minutes.
                    save(context, merged)
                    return@withContext Result.success(merged)
                }
            // 3) Last resort: stale cache
            cached(context)?.first?.takeIf { it.isNotEmpty() }
                ?.let { return@withContext Result.success(it) }
            // Reached only when both sources failed or came back empty and no non-empty cache
            // exists.
            Result.failure(IllegalStateException("دسترسی به فهرست اپیزودها ممکن نشد"))
        }

    // ---- our backend ----
    private fun fromBackend(): List<Episode> {
        // trimEnd keeps a single slash whether or not API_BASE ends with one. A body without an
        // "episodes" array throws, and load catches it.
        val body = httpGet(BuildConfig.API_BASE.trimEnd('/') + "/api/episodes/")
        val arr = JSONObject(body).getJSONArray("episodes")
        return parseJson(arr)
    }

    /**
     * Also reads the cache. An id comes from "guid" or else "id"; a missing or non-positive number
     * becomes null. A publishedAt that is blank or the text "null" gives null, and a date that
     * will not parse also gives null through parseIso.
     */
    private fun parseJson(arr: JSONArray): List<Episode> =
        (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            Episode(
                id = o.optString("guid").ifBlank { o.optString("id") },
                number = o.optInt("number", 0).takeIf { it > 0 },
                title = o.optString("title"),
                guest = o.optString("guest"),
                description = o.optString("description"),
                publishedAt = o.optString("publishedAt").let {
                    if (it.isBlank() || it == "null") null else parseIso(it)
                },
                durationSeconds = o.optInt("durationSeconds", 0),
                audioUrl = o.optString("audioUrl"),
                coverUrl = o.optString("coverUrl"),
                pageUrl = o.optString("pageUrl"),
                aparatHash = o.optString("aparatHash"),
            )
        }

    /**
     * Mirrors parseJson. A null number is written as 0 and a null date as "", and both read back
     * as null. Dates are written as UTC offset text, e.g. 0 ms becomes "1970-01-01T00:00Z", which
     * parseIso accepts.
     */
    private fun toJson(list: List<Episode>): String {
        val arr = JSONArray()
        list.forEach { e ->
            arr.put(JSONObject().apply {
                put("guid", e.id)
                put("number", e.number ?: 0)
                put("title", e.title)
                put("guest", e.guest)
                put("description", e.description)
                put("publishedAt", e.publishedAt?.let {
                    java.time.OffsetDateTime.ofInstant(
                        java.time.Instant.ofEpochMilli(it),
                        java.time.ZoneOffset.UTC
                    ).toString()
                } ?: "")
                put("durationSeconds", e.durationSeconds)
                put("audioUrl", e.audioUrl)
                put("coverUrl", e.coverUrl)
                put("pageUrl", e.pageUrl)
                put("aparatHash", e.aparatHash)
            })
        }
        return JSONObject().put("episodes", arr).toString()
    }

    /**
     * Turns any parse failure into null rather than an exception.
     */
    private fun parseIso(s: String): Long? = runCatching {
        java.time.OffsetDateTime.parse(s).toInstant().toEpochMilli()
    }.getOrNull()

    // ---- fallback: RSS feed ----
    private fun fromFeed(): List<Episode> {
        val xml = httpGet("https://feed.podcast.example/feed.xml")
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces on, parser.name is the local name, so prefixed tags such as a namespaced
        // duration or image match the plain names below.
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        val out = mutableListOf<Episode>()
        // item is true between an item's start and end tags; the strings collect that item's
        // fields.
        var item = false
        var guid = ""; var duration = ""; var pubDate = ""; var description = ""
        var itemImage = ""; var link = ""; var title = ""; var audio = ""; var feedImage = ""

        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> when {
                    parser.name == "item" -> {
                        item = true
                        // Fields are reset at each item start so values never leak from the
                        // previous item. feedImage is kept as a default for every item.
                        guid = ""; duration = ""; pubDate = ""; description = ""
                        itemImage = ""; link = ""; title = ""; audio = ""
                    }
                    // nextText reads the element's text and moves to its end tag. Image and
                    // enclosure carry their data in the href and url attributes.
                    item -> when (parser.name) {
                        "guid" -> guid = parser.nextText()
                        "duration" -> duration = parser.nextText()
                        "pubDate" -> pubDate = parser.nextText()
                        "description" -> description = parser.nextText()
                        "image" -> itemImage = parser.getAttributeValue(null, "href") ?: ""
                        "title" -> title = parser.nextText()
                        "link" -> link = parser.nextText()
                        "enclosure" -> audio = parser.getAttributeValue(null, "url") ?: ""
                    }
                    // An image outside any item sets the feed-wide cover, but only when it has an
                    // href attribute.
                    parser.name == "image" ->
                        parser.getAttributeValue(null, "href")?.let { feedImage = it }
                }
                XmlPullParser.END_TAG -> if (parser.name == "item" && item) {
                    item = false
                    // A blank guid falls back to the link as the id, which the cache merge in load
                    // matches on.
                    out += Episode(
                        id = guid.ifBlank { link },
                        number = null,
                        title = title.trim(),
                        guest = "",
                        description = description.stripHtml(),
                        publishedAt = parseRfc822(pubDate),
                        durationSeconds = parseDuration(duration),
                        audioUrl = audio,
                        coverUrl = itemImage.ifBlank { feedImage },
                        pageUrl = link,
                        aparatHash = "",
                    )
                }
            }
            event = parser.next()
        }
        // Podcasts list newest first; number newest = total, oldest = 1.
        val total = out.size
        // For example, three items in feed order get numbers 3, 2 and 1.
        return out.mapIndexed { idx, e -> e.copy(number = total - idx) }
    }

    /**
     * For example, "<p>Hi</p><br/>x" becomes "Hi\n\nx". Only the four entities below are decoded.
     */
    private fun String.stripHtml(): String {
        // Turn paragraph / line breaks into real newlines, then drop the
        // remaining tags.
        return this
            .replace(Regex("<br\\s*/?>|</p>", RegexOption.IGNORE_CASE), "\n")
            .replace(Regex("<[^>]+>"), "")
            .replace("&nbsp;", " ").replace("&amp;", "&")
            .replace("&quot;", "\"").replace("&#39;", "'")
            .trim()
    }

    private fun parseRfc822(s: String): Long? {
        if (s.isBlank()) return null
        // Patterns are tried in order, and the first one that parses returns from the function.
        // Locale.US lets English day and month names parse on any device locale.
        val patterns = listOf("EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz",
            "dd MMM yyyy HH:mm:ss Z")
        for (p in patterns) {
            // A pattern that throws is skipped, and the next one is tried.
            runCatching {
                val sdf = java.text.SimpleDateFormat(p, java.util.Locale.US)
                return sdf.parse(s.trim())?.time
            }
        }
        return null
    }

    private fun parseDuration(s: String): Int {
        val t = s.trim()
        if (t.isBlank()) return 0
        // A plain number is taken as seconds. Otherwise each colon part is folded in base 60:
        // "1:02:03" gives (1*60+2)*60+3 = 3723, and "45:10" gives 2710. Parts that are not numbers
        // are dropped.
        if (t.all { it.isDigit() }) return t.toInt()
        return t.split(":").mapNotNull { it.toIntOrNull() }.fold(0) { acc, n -> acc * 60 + n }
    }

    // ---- cache ----
    private fun save(context: Context, list: List<Episode>) {
        // The list and its time are written in one edit. apply commits in the background without
        // blocking this thread.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_JSON, toJson(list))
            .putLong(KEY_TIME, System.currentTimeMillis())
            .apply()
    }

    private fun cached(context: Context): Pair<List<Episode>, Long>? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Returns null when nothing is stored or the stored JSON fails to parse.
        val json = p.getString(KEY_JSON, null) ?: return null
        return runCatching {
            val arr = JSONObject(json).getJSONArray("episodes")
            parseJson(arr) to p.getLong(KEY_TIME, 0L)
        }.getOrNull()
    }

    // ---- http ----
    fun httpGet(urlString: String, headers: Map<String, String> = emptyMap()): String {
        val conn = URL(urlString).openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        // Waits 12 s for the connection and 20 s between reads.
        conn.connectTimeout = 12000
        conn.readTimeout = 20000
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", "NochehApp/2.0 (Android)")
        conn.setRequestProperty("Accept", "application/json, application/xml, text/xml, */*")
        // Because gzip is asked for by hand, the body is unwrapped below whenever Content-Encoding
        // says gzip.
        conn.setRequestProperty("Accept-Encoding", "gzip")
        headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        try {
            // A non-2xx status throws, e.g. "HTTP 404"; the callers in load treat that as a failed
            // source.
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            // Unwrap the body when the server sends it gzip-encoded
            val raw = conn.inputStream
            val stream = if (conn.contentEncoding?.contains("gzip", ignoreCase = true) == true)
                java.util.zip.GZIPInputStream(raw) else raw
            return stream.bufferedReader().use { it.readText() }
        } finally {
            // Runs after the body has been read, or after any throw.
            conn.disconnect()
        }
    }
}
