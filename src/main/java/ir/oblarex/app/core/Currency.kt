package ir.oblarex.app.core

/**
 * Supported currencies: ISO-style code, Persian full and short names, and
 * the number of decimal places.
 */
enum class Currency(
    val code: String, val faName: String, val faShort: String, val decimals: Int,
) {
    TOMAN("IRT", "تومان ایران", "تومان", 0),
    IRR("IRR", "ریال ایران", "ریال", 0),
    USD("USD", "دلار آمریکا", "دلار", 2),
    GBP("GBP", "پوند انگلیس", "پوند", 2),
    AED("AED", "درهم امارات", "درهم", 2),
    OMR("OMR", "ریال عمان", "ریال عمان", 3),
    EUR("EUR", "یورو", "یورو", 2),
    TRY("TRY", "لیر ترکیه", "لیر", 2),
    IQD("IQD", "دینار عراق", "دینار", 0);

    companion object {
        /**
         * Display order for pickers differs from declaration order (IRR last), so sort by this
         * list, not by ordinal.
         */
        val pickList: List<Currency> = listOf(TOMAN, USD, GBP, OMR, AED, EUR, TRY, IQD, IRR)
    }
}
