/*
 * Loads market quotes over HTTP and falls back to a locally stored copy of the last good response.
 * load returns the stored copy if it is under a minute old. Otherwise it tries each host in turn
 * through httpGet, parses the body with parse, and calls save only after parsing succeeds. cached
 * re-parses that saved text on demand, so the raw body and its fetch time in shared preferences
 * are the only state kept between calls.
 */
package ir.oblarex.app.data

import android.content.Context
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * واکشی قیمت‌ها از API عمومی tgju.
 */
object TgjuRepository {

    // میزبان‌های tgju؛ به ترتیب امتحان می‌شوند تا اولین پاسخ موفق.
    val HOSTS = listOf(
        "https://call1.tgju.org/ajax.json",
        "https://call2.tgju.org/ajax.json",
        "https://call3.tgju.org/ajax.json",
        "https://call4.tgju.org/ajax.json"
    )

    private const val PREFS = "shoa_market"
    private const val KEY_PAYLOAD = "payload"
    private const val KEY_TIME = "fetched_at"

    suspend fun load(context: Context, forceNetwork: Boolean = false): Result<MarketData> =
        withContext(Dispatchers.IO) {
            // اگر دادهٔ ذخیره‌شده کمتر از یک دقیقه پیش گرفته شده، همان را بده.
            if (!forceNetwork) {
                val cached = cached(context)
                // A copy saved 45,000 ms ago is returned, but one saved 60,000 ms or more ago goes
                // to the network; a missing time reads as 0, so that copy always counts as stale.
                if (cached != null && System.currentTimeMillis() - cached.fetchedAt < 60_000L) {
                    return@withContext Result.success(cached)
                }
            }
            var lastError: Exception? = null
            for (url in HOSTS) {
                try {
                    val body = httpGet(url)
                    val data = parse(body, fromCache = false)
                    // Saving after parse means a body that fails to parse never overwrites the
                    // stored copy.
                    save(context, body)
                    return@withContext Result.success(data)
                } catch (e: Exception) {
                    // Only the error from the last host tried is kept for the failure result.
                    lastError = e
                }
            }
            // Once every host has failed, the stored copy is returned at any age, flagged as
            // coming from the cache.
            cached(context)?.let { return@withContext Result.success(it.copy(fromCache = true)) }
            Result.failure(lastError ?: IllegalStateException("اتصال برقرار نشد"))
        }

    /** بدنهٔ پاسخ GET را می‌خواند؛ پاسخ gzip را باز می‌کند و کد غیر 2xx خطاست. */
    private fun httpGet(urlString: String): String {
        val conn = (URL(urlString).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 12_000
            readTimeout = 15_000
            instanceFollowRedirects = true
            setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 Chrome/120 Mobile Safari/537.36")
            setRequestProperty("Accept", "application/json, text/plain, */*")
            setRequestProperty("Accept-Encoding", "gzip")
            setRequestProperty("Referer", "https://www.tgju.org/")
        }
        try {
            // A non-2xx code throws an IllegalStateException, which load catches so it can move on
            // to the next host.
            if (conn.responseCode !in 200..299) error("HTTP ${conn.responseCode}")
            var stream: InputStream = conn.inputStream
            if (conn.contentEncoding?.contains("gzip", true) == true) stream = GZIPInputStream(stream)
            return BufferedReader(InputStreamReader(stream, Charsets.UTF_8)).use { it.readText() }
        } finally {
            // This runs after both success and failure, so each attempt releases its connection.
            conn.disconnect()
        }
    }

    private fun save(context: Context, body: String) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_PAYLOAD, body)
            .putLong(KEY_TIME, System.currentTimeMillis())
            .apply()
    }

    /** آخرین داده موفق ذخیره‌شده. */
    fun cached(context: Context): MarketData? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val body = prefs.getString(KEY_PAYLOAD, null) ?: return null
        return try {
            // parse stamps the current time, so copy replaces it with the saved fetch time; any
            // parse failure yields null instead.
            parse(body, fromCache = true).copy(fetchedAt = prefs.getLong(KEY_TIME, 0L))
        } catch (e: Exception) {
            null
        }
    }

    /**
     * For example, "1,234,500" becomes 1234500.0, while null, blank or non-numeric text becomes
     * 0.0.
     */
    private fun num(s: String?): Double =
        s?.replace(",", "")?.trim()?.toDoubleOrNull() ?: 0.0

    private fun parse(body: String, fromCache: Boolean): MarketData {
        val root = JSONObject(body)
        val current = root.getJSONObject("current")

        val quotes = LinkedHashMap<String, Quote>()
        // The LinkedHashMap keeps quotes in the iteration order of Keys.TGJU; missing entries and
        // non-positive prices are skipped.
        for ((id, tgjuKey) in Keys.TGJU) {
            val item = current.optJSONObject(tgjuKey) ?: continue
            val price = num(item.optString("p"))
            if (price <= 0) continue
            val trend = when (item.optString("dt")) {
                "high" -> 1
                "low" -> -1
                else -> 0
            }
            // The price is divided by ten, so a p of "1,000,000" is stored as 100000.0.
            quotes[id] = Quote(
                key = id,
                title = Keys.TITLES[id] ?: id,
                price = price / 10.0,
                changePercent = item.optDouble("dp", 0.0),
                direction = trend,
                stampFa = item.optString("t").ifBlank { item.optString("ts") }
            )
        }
        // A response without the Keys.USD quote is rejected, which makes load try the next host.
        if (quotes[Keys.USD] == null) error("داده‌ی نرخ دلار در پاسخ سرور پیدا نشد")

        val ons = current.optJSONObject("ons")
        // onsUsd is 0.0 when the entry is absent or its price cannot be parsed.
        val onsUsd = if (ons != null) num(ons.optString("p")) else 0.0

        return MarketData(quotes, onsUsd, System.currentTimeMillis(), fromCache)
    }
}
