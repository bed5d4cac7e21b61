package ir.oblarex.app.data

/**
 * The derived values below fall back to 0.0, not null, when a quote is missing.
 */
data class MarketData(
    val quotes: Map<String, Quote>,
    /** Gold price, USD per troy ounce of 24k gold. */
    val goldOunceUsd: Double,
    val fetchedAt: Long,
    /** true when this came from the cache. */
    val fromCache: Boolean,
) {
    operator fun get(key: String): Quote? = quotes[key]
    /** 18k gold price per gram, in USD (derived from the live ounce price). */
    val gold18GramUsd: Double get() = (goldOunceUsd / 31.1034768) * 0.75
    /** 18k gold price per gram, in toman (from the GOLD18 quote). */
    val gold18GramToman: Double get() = (this[Keys.GOLD18]?.price ?: 0.0)
    /**
     * Toman gram price divided by toman per dollar, e.g. 4,000,000 / 50,000 = 80 USD.
     */
    val gold18GramTomanInUsd: Double
        get() {
            val usd = this[Keys.USD]?.price ?: return 0.0
            return if (usd > 0) gold18GramToman / usd else 0.0
        }
}
