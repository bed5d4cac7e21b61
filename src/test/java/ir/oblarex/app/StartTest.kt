/*
 * Launches MainActivity under Robolectric and checks that the first screen shows today's long
 * Jalali date and every tab's label.
 */
package ir.oblarex.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.ui.Tab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTodaysJalaliDateAndTheFourTabs() {
        rule.onNodeWithText(ParsedDate.today().jalaliLong).assertExists()
        // The check iterates Tab.entries, so it follows the enum as tabs are added or removed.
        Tab.entries.forEach { rule.onNodeWithText(it.label).assertExists() }
    }
}
