/*
 * Tests TgjuRepository.load against Stubs-served copies of the tgju price feed. load tries the
 * hosts in HOSTS order until one answers with a dollar quote. It converts rial prices to toman,
 * maps the direction words to 1, -1 or 0, skips zero prices and keeps the result as a cache. A
 * fresh cache is served without a request, and a forced load that finds every host failing falls
 * back to the cached data, flagged fromCache.
 */
package ir.oblarex.app.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.stubs.Stubs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Quotes as the tgju feed sends them: rial prices with thousands commas. */
const val TGJU_JSON = """{"current":{
  "price_dollar_rl":{"p":"600,000","dp":1.5,"dt":"high","t":"۱۴:۰۰:۰۰"},
  "price_eur":{"p":"650,000","dp":0.7,"dt":"low","t":"۱۴:۰۰:۰۰"},
  "price_aed":{"p":"163,000","dp":0,"dt":"","t":""},
  "price_gbp":{"p":"0","dp":0,"dt":"","t":""},
  "geram18":{"p":"45,000,000","dp":0.5,"dt":"high","t":"۱۴:۰۰:۰۰"},
  "ons":{"p":"2,400.50"}}}"""

@RunWith(RobolectricTestRunner::class)
class TgjuRepositoryTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * runBlocking turns the suspending load into a plain call, and the returned Result lets
     * getOrThrow surface any failure.
     */
    private fun load(force: Boolean = false) = runBlocking { TgjuRepository.load(context, force) }

    @Before fun reset() = Stubs.reset()

    @Test
    fun parsesPricesInTomanWithTrendAndSkipsEmptyQuotes() {
        Stubs.serve(TgjuRepository.HOSTS[0], TGJU_JSON)
        val d = load().getOrThrow()
        // The feed's "600,000" rial becomes 60,000 toman once the commas are removed and the value
        // is divided by ten.
        assertEquals(60_000.0, d["USD"]!!.price, 0.0)
        // "high" gives 1, "low" gives -1 and an empty word gives 0.
        assertEquals(1, d["USD"]!!.direction)
        assertEquals(-1, d["EUR"]!!.direction)
        assertEquals(0, d["AED"]!!.direction)
        // A zero price leaves the quote out entirely.
        assertNull(d["GBP"])
        // The 18-karat gram is converted to toman too, while the ounce stays in dollars, so
        // "2,400.50" reads as 2400.5.
        assertEquals(4_500_000.0, d.gold18GramToman, 0.0)
        assertEquals(2400.5, d.goldOunceUsd, 0.0)
        assertFalse(d.fromCache)
    }

    @Test
    fun triesTheNextHostWhenOneFailsOrLacksTheDollar() {
        // The first host fails with 503 and the second answers without a dollar quote, so the
        // third serves; one hit on the second host and none on the fourth show that the walk stops
        // at the first usable answer.
        Stubs.serve(TgjuRepository.HOSTS[0], "down", status = 503)
        Stubs.serve(TgjuRepository.HOSTS[1], """{"current":{"price_eur":{"p":"650,000"}}}""")
        Stubs.serve(TgjuRepository.HOSTS[2], TGJU_JSON)
        assertEquals(60_000.0, load().getOrThrow()["USD"]!!.price, 0.0)
        assertEquals(1, Stubs.hits(TgjuRepository.HOSTS[1]))
        assertEquals(0, Stubs.hits(TgjuRepository.HOSTS[3]))
    }

    @Test
    fun freshCacheIsServedWithoutARequestAndStaleCacheWhenEveryHostFails() {
        // Nothing is served and nothing is cached, so load fails.
        assertTrue(load().isFailure) // no cache, nothing served
        Stubs.reset()
        Stubs.serve(TgjuRepository.HOSTS[0], TGJU_JSON)
        // This load fills the cache, and the next one is served from it, leaving a single hit on
        // the first host.
        load()
        assertTrue(load().isSuccess)
        assertEquals(1, Stubs.hits(TgjuRepository.HOSTS[0]))

        Stubs.reset()
        // force skips the fresh-cache shortcut; with no host answering, the cached data comes back
        // flagged fromCache.
        val stale = load(force = true).getOrThrow()
        assertTrue(stale.fromCache)
        assertEquals(60_000.0, stale["USD"]!!.price, 0.0)
    }
}
