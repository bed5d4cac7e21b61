/*
 * Converts dates on the tools tab by voice and by typing. It checks the Persian and Gregorian
 * results, copying, and the message for empty input. shown only matches text with a scrollable
 * ancestor, so today's date in the top bar never satisfies it. The voice path is driven by handing
 * a recognizer result back for the intent the voice button started for a result.
 */
package ir.oblarex.app.ui

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import ir.oblarex.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    // On the screen, not in the top bar's today.
    private fun shown(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(hasScrollAction()))

    @Test
    fun spokenAndTypedDatesShowBothCalendarsCopyAndReportEmptyInput() {
        rule.onNodeWithText(Tab.TOOLS.label).performClick()
        rule.onNodeWithText("تبدیل تاریخ").performScrollTo().performClick()
        // Voice: the recognizer's result is handed back as that activity's result.
        rule.onNodeWithText("تاریخ را بگویید").performClick()
        val activity = shadowOf(rule.activity)
        val heard = arrayListOf("۲۰۲۶/۰۸/۲۴")
        // Answers the intent the voice button started, so the app receives heard under
        // EXTRA_RESULTS.
        activity.receiveResult(
            activity.nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard),
        )
        shown("۲ شهریور ۱۴۰۵").assertExists()
        shown("دوشنبه").assertExists()

        rule.onNodeWithText("متن").performClick()
        val field = rule.onNode(hasSetTextAction())
        // Read day first, so 24/9/1405 is day 24 of month 9 of 1405.
        field.performTextInput("24/9/1405")
        rule.onNodeWithText("تبدیل").performScrollTo().performClick()

        for (s in listOf("سه\u200cشنبه", "۲۴ آذر ۱۴۰۵", "۱۴۰۵/۰۹/۲۴", "۱۵ دسامبر ۲۰۲۶", "15 December 2026", "۲۰۲۶/۱۲/۱۵")) {
            shown(s).assertExists()
        }
        // The fourth copy button copies the English Gregorian date, as the clipboard check shows.
        rule.onAllNodesWithContentDescription("کپی")[3].performScrollTo().performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("15 December 2026", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // An empty field must produce the message instead of a conversion.
        field.performTextClearance()
        rule.onNodeWithText("تبدیل").performScrollTo().performClick()
        rule.onNodeWithText("چیزی وارد نشده است.").assertExists()
    }
}
