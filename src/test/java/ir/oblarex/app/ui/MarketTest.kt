package ir.oblarex.app.ui

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import ir.oblarex.app.MainActivity
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.data.TGJU_JSON
import ir.oblarex.app.data.TgjuRepository
import ir.oblarex.stubs.Stubs
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class MarketTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun toolsOpenTheRatesPageWithServedPricesAndBackClosesIt() {
        Stubs.reset()
        Stubs.serve(TgjuRepository.HOSTS[0], TGJU_JSON)
        ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText(Tab.TOOLS.label).performClick()
        rule.onNodeWithText("نرخ‌های لحظه‌ای").performScrollTo().performClick()
        // Built with the app's own PersianText.money so its digits and separators match the
        // screen.
        val gold = "${PersianText.money(4_500_000.0)} تومان"
        // Prices arrive over HTTP off the UI thread, so this polls for up to ten seconds instead
        // of asserting at once.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(gold).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("${PersianText.money(60_000.0)} تومان").assertExists() // the dollar row
        rule.onNodeWithText("طلا ۱۸").assertExists() // the ticker strip
        rule.onNodeWithContentDescription("بازگشت").performClick()
        rule.onNodeWithText("تبدیل ارز").assertExists()
    }
}
