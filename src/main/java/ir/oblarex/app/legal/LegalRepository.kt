package ir.oblarex.app.legal

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/** گرفتن قوانین: اول کش تازه، بعد شبکه (زنده)، وگرنه آخرین کش/بذر از assets. */
object LegalRepository {

    private const val PREFS = "legal_cache"
    private const val KEY_JSON = "items"
    private const val KEY_TIME = "fetched_at"
    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms. A cache younger than this is returned without any
     * network call.
     */
    private const val FRESH_MS = 6 * 60 * 60 * 1000L  // ۶ ساعت

    /** @param force اگر true باشد حتی کش تازه را هم رد کن و دوباره بگیر. */
    suspend fun load(context: Context, force: Boolean = false): LegalFeed {
        // ۱) کش هنوز تازه است و اجباری نیست → همان را برگردان
        if (!force) {
            val cached = cached(context)
            // An empty cached list counts as a miss, so even a fresh timestamp does not stop the
            // network attempt.
            if (cached != null && (System.currentTimeMillis() - cached.fetchedAt) < FRESH_MS && cached.items.isNotEmpty()) {
                return cached
            }
        }
        // ۲) تلاش شبکه
        val fresh = runCatching { QavaninFetcher.fetch(context) }.getOrElse { emptyList() }
        // A failed fetch becomes an empty list, so errors and empty responses never overwrite the
        // stored cache.
        if (fresh.isNotEmpty()) {
            save(context, fresh)
            return LegalFeed(fresh, System.currentTimeMillis(), "live")
        }
        // ۳) شبکه خراب → آخرین داده موجود (کش حتی بات‌شده) یا بذر
        val cached = cached(context)
        // When the network gives nothing, a cache of any age is accepted.
        if (cached != null && cached.items.isNotEmpty()) return cached
        return seed(context)
    }

    /** فوری، بدون شبکه — برای نمایش اولیه. */
    fun cachedOrSeed(context: Context): LegalFeed {
        val cached = cached(context)
        if (cached != null && cached.items.isNotEmpty()) return cached
        return seed(context)
    }

    private fun save(context: Context, items: List<LegalItem>) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putString(KEY_JSON, QavaninFetcher.toJson(items).toString())
            .putLong(KEY_TIME, System.currentTimeMillis())
            .apply()
    }

    private fun cached(context: Context): LegalFeed? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val raw = prefs.getString(KEY_JSON, null) ?: return null
        // Unparseable stored JSON yields null and falls through to the seed. A missing timestamp
        // reads as 0, which is always stale.
        return runCatching {
            LegalFeed(QavaninFetcher.parseRows(JSONArray(raw)), prefs.getLong(KEY_TIME, 0L), "cache")
        }.getOrNull()
    }

    private fun seed(context: Context): LegalFeed {
        // Any asset or parse failure yields an empty seed feed instead of throwing.
        return runCatching {
            val raw = context.assets.open("legal_seed.json").bufferedReader().use { it.readText() }
            val items = QavaninFetcher.parseRows(JSONObject(raw).getJSONArray("items"))
            LegalFeed(items, 0L, "seed")
        }.getOrElse { LegalFeed(emptyList(), 0L, "seed") }
    }

    suspend fun loadAsync(context: Context, force: Boolean): LegalFeed =
        withContext(Dispatchers.IO) { load(context, force) }
}
