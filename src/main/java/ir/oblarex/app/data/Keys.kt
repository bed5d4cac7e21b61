package ir.oblarex.app.data

/** Asset keys: string identifiers shared by TGJU, cache, and the UI. */
object Keys {
    /**
     * These values index MarketData.quotes, so changing one changes which quote Converter finds.
     */
    const val USD = "USD"
    const val GBP = "GBP"
    const val AED = "AED"
    const val OMR = "OMR"
    const val EUR = "EUR"
    const val TRY = "TRY"
    const val IQD = "IQD"
    /**
     * Converter never reads these three; MarketData reads only GOLD18, for the gram price.
     */
    const val GOLD18 = "GOLD18"
    const val GOLD24 = "GOLD24"
    const val COIN = "COIN"

    /** Our asset keys -> TGJU raw keys (price_dollar_rl is TGJU's USD key). */
    val TGJU = linkedMapOf(
        USD to "price_dollar_rl",
        GBP to "price_gbp",
        AED to "price_aed",
        OMR to "price_omr",
        EUR to "price_eur",
        TRY to "price_try",
        IQD to "price_iqd",
        GOLD18 to "geram18",
        GOLD24 to "geram24",
        COIN to "sekee",
    )

    /** Persian names for display/speech. */
    val TITLES: Map<String, String> = mapOf(
        USD to "دلار آمریکا",
        GBP to "پوند انگلیس",
        AED to "درهم امارات",
        OMR to "ریال عمان",
        EUR to "یورو",
        TRY to "لیر ترکیه",
        IQD to "دینار عراق",
        GOLD18 to "طلای ۱۸ عیار (گرم)",
        GOLD24 to "طلای ۲۴ عیار (گرم)",
        COIN to "سکه امامی",
    )
}
