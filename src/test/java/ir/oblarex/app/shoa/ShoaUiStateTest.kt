/*
 * Checks ShoaUiState.filtered on three episodes. A blank query keeps all of them, and text matches
 * the title, guest or description, with Arabic and Persian yeh treated alike. A number in Persian
 * or Latin digits matches only an episode whose number equals it.
 */
package ir.oblarex.app.shoa

import ir.oblarex.app.ui.ShoaUiState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShoaUiStateTest {
    private fun ep(id: String, n: Int?, title: String, guest: String = "", desc: String = "") =
        Episode(id, n, title, guest, desc, null, 0, "", "", "", "")

    private val all = listOf(
        ep("1", 12, "رهبری در بحران", guest = "علی یکم"),
        ep("2", 2, "بازار و مشتری", desc = "درباره‌ی کیفیت خدمات"),
        ep("3", null, "گفت‌وگوی ویژه", guest = "سارا دوم"),
    )

    private fun ids(query: String) = ShoaUiState(episodes = all, query = query).filtered.map { it.id }

    @Test
    fun filtersByTitleGuestDescriptionOrWholeNumber() {
        assertEquals(listOf("1", "2", "3"), ids("  "))
        assertEquals(listOf("1"), ids("بحران"))
        assertEquals(listOf("3"), ids("سارا"))
        assertEquals(listOf("2"), ids("کیفيت")) // Arabic yeh matches the Persian one
        assertEquals(listOf("1"), ids("۱۲")) // Persian digits, whole number only
        assertEquals(listOf("2"), ids("2"))
        // 1 equals no episode number and is not a prefix match for 12, and no text contains it.
        assertEquals(emptyList<String>(), ids("1"))
    }
}
