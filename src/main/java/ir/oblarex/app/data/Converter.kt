package ir.oblarex.app.data

import ir.oblarex.app.core.Currency
import ir.oblarex.app.core.PersianText

/**
 * All conversions run in TOMAN.
 *
 * A "unit price" for a currency means: the toman cost of ONE unit of it.
 *   - toman  → 1           (1 toman = 1 toman)
 *   - rial   → 0.1         (10 rial = 1 toman)
 *   - usd/gbp/aed/omr/eur/try/iqd → the market quote price for that key
 */
object Converter {
    /** Toman value of one unit of [currency], or null if we lack the market data. */
    fun tomanPerUnit(currency: Currency, market: MarketData): Double? = when (currency) {
        Currency.TOMAN -> 1.0
        Currency.IRR -> 0.1
        Currency.USD -> market[Keys.USD]?.price
        Currency.GBP -> market[Keys.GBP]?.price
        Currency.AED -> market[Keys.AED]?.price
        Currency.OMR -> market[Keys.OMR]?.price
        Currency.EUR -> market[Keys.EUR]?.price
        Currency.TRY -> market[Keys.TRY]?.price
        Currency.IQD -> market[Keys.IQD]?.price
    }

    /** Convert [amount] of [from] into [to], both via toman. */
    fun convert(amount: Double, from: Currency, to: Currency, market: MarketData): Double? {
        val unitFrom = tomanPerUnit(from, market) ?: return null
        val unitTo = tomanPerUnit(to, market) ?: return null
        // A zero quote price would divide by zero, so no result is given.
        if (unitTo == 0.0) return null
        // 100 USD at 42670 toman per unit to IRR: 100 * 42670 / 0.1 = 42,670,000 rial.
        return amount * unitFrom / unitTo
    }

    /** Format [amount] of [currency] for display. */
    fun format(amount: Double, currency: Currency): String {
        // Large amounts and zero-decimal currencies show whole numbers. Below 1, two extra places
        // keep small values visible, e.g. decimals 2 and 0.0034 shows "0.0034".
        val decimals = if (currency.decimals == 0 || amount >= 1000) 0
        else if (amount >= 1) currency.decimals else currency.decimals + 2
        return "${PersianText.money(amount, decimals)} ${currency.faShort}"
    }

    /** "هر دلار = ۴۲۶۷۰ تومان" style rate line for context under a quote. */
    fun rateLine(currency: Currency, market: MarketData): String? {
        // One toman is always 1 toman, so there is no rate to show.
        if (currency == Currency.TOMAN) return null
        val unit = tomanPerUnit(currency, market) ?: return null
        // The unit price uses money's default of 0 decimals, so it is rounded to whole toman.
        return "هر ${currency.faName} = ${PersianText.money(unit)} تومان"
    }
}
