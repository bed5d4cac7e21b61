package ir.oblarex.app.ui

import android.content.ClipboardManager
import androidx.compose.ui.test.hasSetTextAction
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

@RunWith(RobolectricTestRunner::class)
class DateTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun typedDateShowsBothCalendarsCopiesAndReportsEmptyInput() {
        rule.onNodeWithText(Tab.TOOLS.label).performClick()
        rule.onNodeWithText("تبدیل تاریخ").performScrollTo().performClick()
        rule.onNodeWithText("متن").performClick()
        val field = rule.onNode(hasSetTextAction())
        field.performTextInput("24/9/1405")
        rule.onNodeWithText("تبدیل").performClick()

        for (s in listOf("سه\u200cشنبه", "۲۴ آذر ۱۴۰۵", "۱۴۰۵/۰۹/۲۴", "۱۵ دسامبر ۲۰۲۶", "15 December 2026", "۲۰۲۶/۱۲/۱۵")) {
            rule.onNodeWithText(s).assertExists()
        }
        rule.onAllNodesWithContentDescription("کپی")[3].performClick()
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        assertEquals("15 December 2026", clipboard.primaryClip!!.getItemAt(0).text.toString())

        field.performTextClearance()
        rule.onNodeWithText("تبدیل").performClick()
        rule.onNodeWithText("چیزی وارد نشده است.").assertExists()
    }
}
