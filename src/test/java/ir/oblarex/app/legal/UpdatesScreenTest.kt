/*
 * Drives MainActivity through the Compose test APIs to check the updates tab against a cached
 * feed. A rule ordered before the compose rule writes a fresh two-item cache, one tax item and one
 * insurance item. The test opens the tab, picks the tax chip and checks that only the tax item
 * remains. It then opens that item in the reader, taps the browser action and reads the started
 * intent's data. Last, it presses back and expects the filtered list again.
 */
package ir.oblarex.app.legal

import android.content.Context
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.MainActivity
import ir.oblarex.app.ui.Tab
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdatesScreenTest {
    /** A fresh cache of two items, written before the app starts (its view model reads it at once). */
    @get:Rule(order = 0) val cache = object : ExternalResource() {
        override fun before() {
            // Uses the same keys and short field names as the repository cache, and the current
            // time makes the cache fresh.
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences("legal_cache", Context.MODE_PRIVATE).edit()
                .putString("items", """[{"t":"$TAX_TITLE","u":"/Law/TreeText/?IDS=11","d":"1404/02/01","s":"سازمان امور مالیاتی کشور"},
                    {"t":"$INSURANCE_TITLE","u":"/Law/TreeText/?IDS=12","d":"1404/02/02","s":"سازمان تأمین اجتماعی"}]""")
                .putLong("fetched_at", System.currentTimeMillis())
                .commit()
        }
    }
    /**
     * order = 1 makes the activity start after the cache rule has run.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun cachedItemFilteredByCategoryOpensInTheReader() {
        rule.onNodeWithText(Tab.UPDATES.label).performClick()
        rule.onNodeWithText("آخرین فهرست ذخیره‌شده").assertExists()
        // The all chip counts both cached items, shown in Persian digits.
        rule.onNodeWithText("همه (۲)").assertExists()
        // The list is the node that can scroll to an index, and chips and items are scrolled into
        // view through it before they are used.
        val list = rule.onNode(hasScrollToIndexAction())
        list.performScrollToNode(hasText("مالیات (۱)"))
        rule.onNodeWithText("مالیات (۱)").performClick()
        list.performScrollToNode(hasText(TAX_TITLE))
        // The insurance item is filtered out.
        rule.onNodeWithText(INSURANCE_TITLE).assertDoesNotExist()

        rule.onNodeWithText(TAX_TITLE).performClick()
        // Opening the item replaces the list, so the chip is gone while the title stays in the
        // reader.
        rule.onNodeWithText("مالیات (۱)").assertDoesNotExist()
        rule.onNodeWithText(TAX_TITLE).assertExists()
        // The browser action starts an activity whose data is the absolute link built from the
        // relative path.
        rule.onNodeWithContentDescription("باز کردن در مرورگر").performClick()
        assertEquals(
            "https://qavanin.ir/Law/TreeText/?IDS=11",
            shadowOf(rule.activity).nextStartedActivity.dataString,
        )
        // Hardware back closes the reader.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // Back returns to the filtered list.
        rule.onNodeWithText("مالیات (۱)").assertExists()
    }

    private companion object {
        /**
         * These titles are shared between the cache JSON and the text lookups.
         */
        const val TAX_TITLE = "اطلاعیه آزمایشی اظهارنامه فصلی"
        const val INSURANCE_TITLE = "اطلاعیه آزمایشی لیست بیمه"
    }
}
