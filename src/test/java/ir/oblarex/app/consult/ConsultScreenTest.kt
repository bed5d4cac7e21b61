/*
 * Drives the consult tab end to end against Stubs. It fills the form, checks that mobile
 * validation gates the send button, and submits. With no bot configured, it then expects the
 * manual-sending state and its Telegram link.
 */
package ir.oblarex.app.consult

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import ir.oblarex.app.MainActivity
import ir.oblarex.app.ui.Tab
import ir.oblarex.stubs.Stubs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Without bot settings (the default), a request ends in the manual state. */
@RunWith(RobolectricTestRunner::class)
class ConsultScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun filledFormWithoutBotGoesToManualSending() {
        // The stubs are reset first, so the hit count checked below reflects only this test.
        Stubs.reset()
        rule.onNodeWithText(Tab.CONSULT.label).performClick()
        rule.onNodeWithText("نام و نام خانوادگی").performTextInput("علی رضایی")
        // A four-digit prefix is not a valid mobile, so the error shows and the send button stays
        // disabled.
        rule.onNodeWithText("شماره موبایل").performTextInput("۰۹۱۲")
        rule.onNodeWithText("شماره موبایل معتبر نیست", substring = true).assertExists()
        rule.onNodeWithText("ارسال درخواست").assertIsNotEnabled()
        // Persian digits with spaces are accepted. The summary awaited below shows them as
        // 09121234567, without spaces and in Latin digits.
        rule.onNodeWithText("شماره موبایل").performTextReplacement("۰۹۱۲ ۱۲۳ ۴۵۶۷")
        rule.onNodeWithText("شماره موبایل معتبر نیست", substring = true).assertDoesNotExist()
        rule.onNodeWithText("شرح موضوع").performTextInput("پرسش درباره قرارداد کار")
        // The form is scrolled first, since the button may lie below the visible part of the form.
        rule.onNodeWithText("ارسال درخواست").performScrollTo().assertIsEnabled().performClick()

        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("موبایل: 09121234567", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        // No hit on the sendMessage URL shows that no bot request was made.
        assertEquals(0, Stubs.hits("https://api.telegram.org/bot/sendMessage"))
        rule.onNodeWithText("ارسال در تلگرام", substring = true).performScrollTo().performClick()
        // Robolectric records the started intent instead of opening it, and its data must be the
        // admin's t.me link.
        assertEquals("https://t.me/example_admin", shadowOf(rule.activity).nextStartedActivity.dataString)
    }
}
