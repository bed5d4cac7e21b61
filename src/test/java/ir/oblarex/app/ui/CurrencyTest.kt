/*
 * Converts typed currency phrases on the tools tab using prices served for TgjuRepository's first
 * host. An empty compose rule lets the test serve those prices before it launches MainActivity
 * itself. convert replaces the first text field's content and presses the convert button. The
 * served prices are rials per unit: dollar 1,000,000, dirham 272,000 and euro 1,100,000.
 */
package ir.oblarex.app.ui

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import ir.oblarex.app.MainActivity
import ir.oblarex.app.data.TgjuRepository
import ir.oblarex.stubs.Stubs
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CurrencyTest {
    @get:Rule val rule = createEmptyComposeRule()

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun convert(phrase: String) {
        // Clearing first keeps the previous phrase from being added to.
        val field = rule.onAllNodes(hasSetTextAction())[0]
        field.performTextClearance()
        field.performTextInput(phrase)
        rule.onNodeWithText("تبدیل").performScrollTo().performClick()
    }

    @Test
    fun typedPhrasesSetAmountAndCurrenciesAndConvertWithServedQuotes() {
        // Served before the start, as the rates are loaded when the app starts.
        Stubs.reset()
        Stubs.serve(
            TgjuRepository.HOSTS[0],
            """{"current":{"price_dollar_rl":{"p":"1,000,000"},"price_aed":{"p":"272,000"},"price_eur":{"p":"1,100,000"}}}""",
        )
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(Tab.TOOLS.label).performClick()
        rule.onNodeWithText("تبدیل ارز").performScrollTo().performClick()
        rule.onNodeWithText("متن").performClick()

        convert("۵۰۰ درهم به تومان")
        // A dirham is 272,000 rials, or 27,200 toman, so 500 dirhams are 13,600,000 toman. 500 ×
        // 272,000 / 1,000,000 gives 136 dollars.
        rule.waitUntil(10_000) { shown("۱۳,۶۰۰,۰۰۰ تومان") }
        // The amount field is filled with the parsed number in Latin digits.
        rule.onNode(hasSetTextAction() and hasText("500")).assertExists()
        for (s in listOf("هر درهم امارات = ۲۷,۲۰۰ تومان", "۱۳۶ دلار", "۱۲۳.۶۴ یورو", "۱۳۶,۰۰۰,۰۰۰ ریال")) {
            rule.onNodeWithText(s).assertExists()
        }

        convert("100 دلار به یورو")
        // 100 dollars are 100,000,000 rials, and 100,000,000 / 1,100,000 gives about 90.91 euros.
        assertTrue(shown("۹۰.۹۱ یورو"))
        rule.onNodeWithText("هر یورو = ۱۱۰,۰۰۰ تومان").assertExists()
        rule.onNodeWithText("دلار آمریکا").assertExists() // the source picker

        // No currency: the error is shown and the last conversion stays.
        convert("سلام 100")
        // A phrase with no currency shows the error and leaves the previous result in place.
        rule.onNodeWithText("ارزی در متن پیدا نشد", substring = true).assertExists()
        assertTrue(shown("۹۰.۹۱ یورو"))

        rule.onNodeWithText("⇅").performScrollTo().performClick()
        // After the swap the euro is the source, so 100 × 1,100,000 / 1,000,000 gives 110 dollars.
        assertTrue(shown("۱۱۰ دلار"))
    }
}
