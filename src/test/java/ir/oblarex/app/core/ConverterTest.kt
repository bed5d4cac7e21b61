/*
 * Tests Converter against a fixed MarketData with toman prices for USD and EUR and a zero-priced
 * TRY. convert goes through toman: it multiplies the amount by the source price and divides by the
 * target price, with IRR at ten per toman. It returns null when either side lacks a quote or the
 * divisor price is zero. rateLine and format render Persian digits with thousands commas, and
 * format picks its decimals by currency and size.
 */
package ir.oblarex.app.core

import ir.oblarex.app.data.Converter
import ir.oblarex.app.data.MarketData
import ir.oblarex.app.data.Quote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConverterTest {
    /**
     * Only key and price matter here, so the other Quote fields are zero or empty.
     */
    private fun quote(key: String, price: Double) = Quote(key, key, price, 0.0, 0, "")
    private val market = MarketData(
        listOf(quote("USD", 100_000.0), quote("EUR", 110_000.0), quote("TRY", 0.0)).associateBy { it.key },
        0.0, 0L, false,
    )

    @Test
    fun tomanAndRialUnits() {
        assertEquals(10_000.0, Converter.convert(1_000.0, Currency.TOMAN, Currency.IRR, market)!!, 1e-9)
        assertEquals(1_000.0, Converter.convert(10_000.0, Currency.IRR, Currency.TOMAN, market)!!, 1e-9)
        // 100 USD at 100,000 toman is 10,000,000 toman, and times ten that gives 1e8 rial.
        assertEquals(1e8, Converter.convert(100.0, Currency.USD, Currency.IRR, market)!!, 1e-6)
        assertEquals(100.0 / 1.1, Converter.convert(100.0, Currency.USD, Currency.EUR, market)!!, 1e-9)
        assertEquals("هر دلار آمریکا = ۱۰۰,۰۰۰ تومان", Converter.rateLine(Currency.USD, market))
        // Toman is the base unit, so it has no rate line.
        assertNull(Converter.rateLine(Currency.TOMAN, market))
    }

    @Test
    fun missingQuoteOrZeroPriceGivesNoResult() {
        assertNull(Converter.convert(1.0, Currency.GBP, Currency.TOMAN, market))
        assertNull(Converter.convert(1.0, Currency.TOMAN, Currency.GBP, market))
        assertNull(Converter.rateLine(Currency.GBP, market))
        // A zero-priced target would be a division by zero and gives null, while a zero-priced
        // source just yields 0.
        assertNull(Converter.convert(1.0, Currency.USD, Currency.TRY, market))
        assertEquals(0.0, Converter.convert(1.0, Currency.TRY, Currency.USD, market)!!, 0.0)
    }

    @Test
    fun formatDecimalsFollowTheCurrencyAndSize() {
        assertEquals("۱۳,۶۰۰,۰۰۰ تومان", Converter.format(13_600_000.0, Currency.TOMAN))
        assertEquals("۹۰.۹۱ یورو", Converter.format(100.0 / 1.1, Currency.EUR))
        // 9.999 rounds to a whole 10, and at 1,500.4 no fraction is shown.
        assertEquals("۱۰ دلار", Converter.format(9.999, Currency.USD))
        assertEquals("۱,۵۰۰ دلار", Converter.format(1_500.4, Currency.USD))
        // A small amount keeps enough decimals to show its leading digits.
        assertEquals("۰.۰۰۳۴ دلار", Converter.format(0.0034, Currency.USD))
        assertEquals("۰.۵ ریال عمان", Converter.format(0.5, Currency.OMR))
        // Dinar shows no decimals here, so 2.5 rounds up to 3.
        assertEquals("۳ دینار", Converter.format(2.5, Currency.IQD))
    }
}
