package ir.oblarex.app.data

/**
 * Converter reads price as the toman cost of one unit.
 */
data class Quote(
    val key: String,      // our asset key (Keys.USD ...)
    val title: String,    // Persian name
    val price: Double,
    val changePercent: Double,
    val direction: Int,
    val stampFa: String,  // update time, Persian
)
