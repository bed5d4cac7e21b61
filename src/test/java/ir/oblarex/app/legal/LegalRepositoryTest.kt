/*
 * Tests how LegalRepository.load chooses between its SharedPreferences cache, the network and a
 * built-in seed list. Each test writes the cache directly under the legal_cache keys, then runs
 * load on a pool thread while the test thread advances the main looper's fake clock. The fake time
 * that passes tells whether the network step ran. A minute-old cache is returned without the
 * network unless forced, and a seven-hour-old one is returned after the network yields nothing. An
 * empty, unparsable or absent cache gives the seed.
 */
package ir.oblarex.app.legal

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The network step (QavaninFetcher's hidden WebView) runs no page script under Robolectric, so it
 * ends empty when its 45 s timeout passes on the main looper's fake clock; a load that skips the
 * network ends before that much fake time has passed.
 */
@RunWith(RobolectricTestRunner::class)
class LegalRepositoryTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * One row in the short-key form the cache stores: title, relative path, date and authority,
     * with the id taken from the IDS value.
     */
    private val rows = """[{"t":"بخشنامه آزمایشی","u":"/Law/TreeText/?IDS=21","d":"1404/03/01","s":"گمرک ایران"}]"""

    /**
     * commit writes synchronously, so load sees the data at once.
     */
    private fun store(json: String, at: Long) {
        app.getSharedPreferences("legal_cache", Context.MODE_PRIVATE).edit()
            .putString("items", json).putLong("fetched_at", at).commit()
    }

    /** The feed and the fake milliseconds that passed on the main looper meanwhile. */
    private fun load(force: Boolean = false): Pair<LegalFeed, Long> {
        val start = SystemClock.uptimeMillis()
        // load runs off the test thread, because that thread must keep idling the main looper for
        // the fetcher's timeout to fire.
        val job = CompletableFuture.supplyAsync { runBlocking { LegalRepository.load(app, force) } }
        val deadline = System.currentTimeMillis() + 30_000
        while (!job.isDone && System.currentTimeMillis() < deadline) {
            // Each step advances fake time by a second, so a network attempt takes about 45 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }
        // The elapsed fake time is what separates a cache hit from a network attempt.
        return job.get(1, TimeUnit.SECONDS) to SystemClock.uptimeMillis() - start
    }

    @Test
    fun freshCacheSkipsTheNetworkUnlessForced() {
        // A cache one minute old counts as fresh.
        val at = System.currentTimeMillis() - 60_000
        store(rows, at)
        val (feed, waited) = load()
        assertEquals("cache", feed.source)
        assertEquals(at, feed.fetchedAt)
        assertEquals("21", feed.items.single().id)
        assertTrue("waited $waited ms", waited < 45_000)

        val (forced, forcedWait) = load(force = true)
        // Forcing waits through the network timeout, and with nothing fetched the same cached feed
        // comes back.
        assertTrue("waited $forcedWait ms", forcedWait >= 45_000)
        assertEquals(feed, forced)
    }

    @Test
    fun staleCacheIsKeptWhenTheNetworkGivesNothing() {
        // Seven hours old is old enough that the network is tried first.
        val at = System.currentTimeMillis() - 7 * 60 * 60 * 1000L
        store(rows, at)
        val (feed, waited) = load()
        assertTrue("waited $waited ms", waited >= 45_000)
        assertEquals("cache", feed.source)
        assertEquals(at, feed.fetchedAt)
        assertEquals("21", feed.items.single().id)
    }

    @Test
    fun withoutAUsableCacheTheSeedIsUsed() {
        // Nothing is stored here, so the seed is used; its fetchedAt is 0 and every item links
        // under QavaninFetcher.BASE.
        val (feed, _) = load()
        assertEquals("seed", feed.source)
        assertEquals(0L, feed.fetchedAt)
        assertTrue(feed.items.isNotEmpty() && feed.items.all { it.url.startsWith(QavaninFetcher.BASE) })
        // cachedOrSeed returns the same feed without any network step.
        assertEquals(feed, LegalRepository.cachedOrSeed(app))

        // An empty list and broken JSON both count as no cache, even when freshly stamped.
        store("[]", System.currentTimeMillis())
        assertEquals("seed", LegalRepository.cachedOrSeed(app).source)
        store("{broken", System.currentTimeMillis())
        assertEquals("seed", LegalRepository.cachedOrSeed(app).source)
    }
}
