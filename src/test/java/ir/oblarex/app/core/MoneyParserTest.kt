/*
 * Tests MoneyParser.parse, which reads a Persian sentence into an amount, a source Currency and a
 * target Currency. The helpers cast to MoneyResult.Ok or MoneyResult.Error, so an unexpected
 * branch fails the test. Cases cover several digit, decimal and thousands forms, with or without a
 * connecting word. They also cover the defaults when one side is unnamed and the errors for blank
 * text, no currency or no amount.
 */
package ir.oblarex.app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MoneyParserTest {
    private fun ok(s: String) = (MoneyParser.parse(s) as MoneyResult.Ok).value
    private fun error(s: String) = (MoneyParser.parse(s) as MoneyResult.Error).message

    @Test
    fun amountSourceAndTargetFromBothForms() {
        assertEquals(ParsedMoney(500.0, Currency.AED, Currency.TOMAN), ok("۵۰۰ درهم به تومان"))
        assertEquals(ParsedMoney(100.0, Currency.USD, Currency.EUR), ok("100 دلار به یورو"))
        // A question form that goes on after the target still yields that target, and the
        // colloquial spelling of toman is accepted.
        assertEquals(ParsedMoney(2.5, Currency.GBP, Currency.TOMAN), ok("2.5 پوند چند تومن میشه"))
        // The Arabic decimal separator reads as a point, giving 2.5.
        assertEquals(ParsedMoney(2.5, Currency.GBP, Currency.TOMAN), ok("۲٫۵ پوند به تومان"))
        // Multi-word names such as the Omani rial and the Turkish lira are matched whole.
        assertEquals(ParsedMoney(1_000_000.0, Currency.TOMAN, Currency.OMR), ok("1,000,000 تومان به ریال عمان"))
        assertEquals(ParsedMoney(1_200.0, Currency.IRR, Currency.TRY), ok("۱٬۲۰۰ ریال ایران به لیر ترکیه"))
        // Without a connecting word the first currency is the source and the second is the target.
        assertEquals(ParsedMoney(30.0, Currency.IQD, Currency.USD), ok("30 دینار دلار"))
    }

    @Test
    fun anUnnamedSideIsTomanOrDollarBesideToman() {
        // A lone foreign currency converts to toman, a lone toman converts to dollars, and a lone
        // target takes toman as its source.
        assertEquals(ParsedMoney(200.0, Currency.USD, Currency.TOMAN), ok("200 دلار"))
        assertEquals(ParsedMoney(50_000.0, Currency.TOMAN, Currency.USD), ok("50000 تومان"))
        assertEquals(ParsedMoney(1_000.0, Currency.TOMAN, Currency.EUR), ok("1000 به یورو"))
    }

    @Test
    fun missingCurrencyOrAmountIsAnError() {
        assertEquals("چیزی وارد نشده است.", error(" "))
        // Two numbers and no currency name give the no-currency message.
        assertTrue(error("100 به 200").startsWith("ارزی در متن پیدا نشد"))
        // A name inside a longer word is no currency.
        assertTrue(error("500 دلارها").startsWith("ارزی در متن پیدا نشد"))
        assertTrue(error("دلار به تومان").startsWith("مبلغ را پیدا نکردم"))
    }
}
