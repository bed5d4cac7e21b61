/*
 * Reads episodes_extra.json from the app assets on the first call and keeps the parsed map in a
 * process-wide cache. It turns each top-level key into an EpisodeExtra, and of() looks up one
 * episode id in that map.
 */
package ir.oblarex.app.shoa

import android.content.Context

import org.json.JSONObject

/**
 * منبع داده:
 *  - episodes_extra.json (داخل assets): پیوند سایت، مهمان، سرفصل‌ها و توضیح هر قسمت
 */
object EpisodeExtras {
    /**
     * Volatile, so a map stored by one thread is visible to reads on other threads.
     */
    @Volatile private var cache: Map<String, EpisodeExtra>? = null

    fun load(context: Context): Map<String, EpisodeExtra> {
        cache?.let { return it }
        // Any failure, such as a missing file, malformed JSON or a non-object entry, yields an
        // empty map, which is cached as well, so later calls never retry.
        val map = runCatching {
            val json = context.assets.open("episodes_extra.json").bufferedReader().use { it.readText() }
            val root = JSONObject(json)
            val out = HashMap<String, EpisodeExtra>()
            for (key in root.keys()) {
                val o = root.getJSONObject(key)
                val arr = o.optJSONArray("topics")
                // A missing "topics" array gives an empty list, and missing string fields come
                // back as "" from optString.
                val topics = if (arr != null) List(arr.length()) { i -> arr.getString(i) } else emptyList()
                out[key] = EpisodeExtra(
                    siteUrl = o.optString("site"),
                    guest = o.optString("guest"),
                    siteTitle = o.optString("stitle"),
                    intro = o.optString("intro"),
                    topics = topics,
                    desc = o.optString("desc"),
                    youtubeId = o.optString("yt"),
                )
            }
            out
        }.getOrElse { emptyMap() }
        cache = map
        return map
    }

    fun of(context: Context, episodeId: String): EpisodeExtra? = load(context)[episodeId]
}
