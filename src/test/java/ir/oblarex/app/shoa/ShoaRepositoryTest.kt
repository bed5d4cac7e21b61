/*
 * Checks how ShoaRepository.load chooses where the episode list comes from. It tries the backend
 * at BACKEND_URL first and the RSS feed at FEED_URL when the backend fails or returns no episodes.
 * When both fail it returns the cached list, and with no cache it returns an error. Stubs answers
 * the URLs the repository requests and counts the hits, and each test starts from Stubs.reset.
 * backendEpisode and backendBody build the JSON the backend is served, and ShoaScreenTest uses
 * them too.
 */
package ir.oblarex.app.shoa

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.BuildConfig
import ir.oblarex.stubs.Stubs
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

const val FEED_URL = "https://feed.podcast.example/feed.xml"
/**
 * A getter, so the URL is built from BuildConfig.API_BASE each time it is read.
 */
val BACKEND_URL get() = BuildConfig.API_BASE + "/api/episodes/"

/** One backend episode as the backend sends it. */
fun backendEpisode(id: String, number: Int, title: String, guest: String, description: String = "",
                   aparat: String = "", audio: String = "https://media.example.com/$id.mp3"): JSONObject =
    JSONObject().put("guid", id).put("number", number).put("title", title).put("guest", guest)
        .put("description", description).put("publishedAt", "2024-03-10T08:30:00Z")
        .put("durationSeconds", 2710).put("audioUrl", audio).put("coverUrl", "")
        .put("pageUrl", "https://podcast-site.example/episodes/$number").put("aparatHash", aparat)

fun backendBody(vararg eps: JSONObject): String = JSONObject().put("episodes", JSONArray(eps.toList())).toString()

@RunWith(RobolectricTestRunner::class)
class ShoaRepositoryTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    // Three items exercise the feed parser. It has to trim a title, strip an HTML description
    // containing br and an entity, and read an h:mm:ss, an mm:ss and a plain-seconds duration. It
    // also has to prefer an item cover over the channel cover and handle an item with no guid or
    // pubDate.
    private val feed = """<?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0" xmlns:itunes="http://www.itunes.com/dtds/podcast-1.0.dtd"><channel>
<itunes:image href="https://media.example.com/show.jpg"/>
<item><title> تازه </title><link>https://podcast-site.example/e/2</link><guid>g2</guid>
<pubDate>Sun, 10 Mar 2024 08:30:00 +0000</pubDate><itunes:duration>1:02:03</itunes:duration>
<description><![CDATA[<p>خط یک<br/>خط <b>دو</b> &amp; سه</p>]]></description>
<enclosure url="https://media.example.com/g2.mp3" type="audio/mpeg"/></item>
<item><title>قدیمی</title><link>https://podcast-site.example/e/1</link><guid>g1</guid>
<pubDate>Sun, 25 Feb 2024 08:30:00 GMT</pubDate><itunes:duration>45:10</itunes:duration>
<itunes:image href="https://media.example.com/g1.jpg"/><description>ساده</description></item>
<item><title>بی‌تاریخ</title><link>https://podcast-site.example/e/0</link>
<itunes:duration>3125</itunes:duration></item>
</channel></rss>"""

    // runBlocking is used because load suspends. force true bypasses a fresh cache, as the hit
    // counts show.
    private fun load(force: Boolean) = runBlocking { ShoaRepository.load(app, force) }

    @Before fun reset() = Stubs.reset()

    @Test
    fun backendFirstAndAFreshCacheAsksNothing() {
        Stubs.serve(BACKEND_URL, backendBody(backendEpisode("a", 7, "عنوان", "مهمان", aparat = "h7")))
        val eps = load(false).getOrThrow()
        assertEquals(listOf("a"), eps.map { it.id })
        assertEquals(7, eps[0].number)
        assertEquals(Instant.parse("2024-03-10T08:30:00Z").toEpochMilli(), eps[0].publishedAt)
        assertEquals(1, Stubs.hits(BACKEND_URL))
        // A fresh cache answers a non-forced load without a request, so hits stay at 1. The forced
        // load that follows makes the second request.
        assertEquals(eps, load(false).getOrThrow()) // the cache, no request
        assertEquals(1, Stubs.hits(BACKEND_URL))
        load(true)
        assertEquals(2, Stubs.hits(BACKEND_URL))
    }

    @Test
    fun feedWhenTheBackendFailsOrIsEmptyKeepingCachedGuestAndHash() {
        Stubs.serve(BACKEND_URL, backendBody(backendEpisode("g1", 1, "قدیمی", "مهمان قبلی", aparat = "hash1")))
        // Caches g1 with a guest and a hash from the backend before the backend starts failing.
        load(true)
        Stubs.serve(BACKEND_URL, "oops", 500)
        Stubs.serve(FEED_URL, feed)
        val eps = load(true).getOrThrow()
        // The last item has no guid, so its link serves as its id.
        assertEquals(listOf("g2", "g1", "https://podcast-site.example/e/0"), eps.map { it.id })
        // Feed episodes are numbered downward from the item count, so with three items the newest
        // gets 3.
        assertEquals(listOf(3, 2, 1), eps.map { it.number }) // newest = total
        // 1:02:03 is 3600 + 120 + 3 = 3723 seconds and 45:10 is 2700 + 10 = 2710, while a bare
        // 3125 is taken as seconds.
        assertEquals(listOf(3723, 2710, 3125), eps.map { it.durationSeconds })
        assertEquals(Instant.parse("2024-03-10T08:30:00Z").toEpochMilli(), eps[0].publishedAt)
        assertEquals(Instant.parse("2024-02-25T08:30:00Z").toEpochMilli(), eps[1].publishedAt)
        assertEquals(null, eps[2].publishedAt)
        assertEquals("تازه", eps[0].title)
        // br becomes a line break, the other tags are dropped and &amp; is decoded.
        assertEquals("خط یک\nخط دو & سه", eps[0].description)
        assertEquals("https://media.example.com/g2.mp3", eps[0].audioUrl)
        assertEquals(listOf("https://media.example.com/show.jpg", "https://media.example.com/g1.jpg"),
            eps.take(2).map { it.coverUrl })
        assertEquals("مهمان قبلی" to "hash1", eps[1].guest to eps[1].aparatHash) // kept from the cache
        // g2 was never cached, so its guest and hash stay empty.
        assertEquals("" to "", eps[0].guest to eps[0].aparatHash)

        Stubs.serve(BACKEND_URL, backendBody())
        // An empty backend list is treated like a failure, so the feed is read again and its hit
        // count reaches 2.
        assertEquals(3, load(true).getOrThrow().size)
        assertEquals(2, Stubs.hits(FEED_URL))
    }

    @Test
    fun staleCacheWhenAllFailElseAnError() {
        // Nothing is served here, so both sources fail, and with no cache load returns a failed
        // Result carrying this message.
        val error = load(true)
        assertEquals("دسترسی به فهرست اپیزودها ممکن نشد", error.exceptionOrNull()?.message)
        assertTrue(Stubs.hits(BACKEND_URL) == 1 && Stubs.hits(FEED_URL) == 1)

        Stubs.serve(BACKEND_URL, backendBody(backendEpisode("a", 1, "عنوان", "مهمان")))
        load(true)
        // reset drops the served answers and the counts. Both sources now fail, and the list
        // cached by the previous load comes back even though the load is forced.
        Stubs.reset()
        assertEquals(listOf("a"), load(true).getOrThrow().map { it.id })
        assertEquals(1, Stubs.hits(FEED_URL))
    }
}
