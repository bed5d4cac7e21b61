/*
 * Walks the about screen in MainActivity. From the consult tab, the about button opens a page with
 * the bottom bar hidden. Tapping a channel there starts a VIEW intent for that channel's URL from
 * Channels.all, and the back button restores the tab and its about button.
 */
package ir.oblarex.app.ui

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ir.oblarex.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun infoOpensAboutWhoseChannelOpensItsUrlAndBackReturnsToTheTab() {
        rule.onNodeWithText(Tab.CONSULT.label).performClick()
        rule.onNodeWithContentDescription("درباره ما").performClick()
        rule.onNodeWithText(Tab.CONSULT.label).assertDoesNotExist() // the bottom bar is hidden
        val youtube = Channels.all.first { it.key == "youtube" }
        // The label can appear more than once, so the first match is clicked.
        rule.onAllNodesWithText(youtube.label)[0].performClick()
        val started = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(youtube.url, started.dataString)
        rule.onNodeWithContentDescription("بازگشت").performClick()
        rule.onNodeWithText(Tab.CONSULT.label).assertExists()
        rule.onNodeWithContentDescription("درباره ما").assertExists()
    }
}
