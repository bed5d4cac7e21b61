/*
 * Holds the immutable screen state for the legal updates list and derives the visible list from
 * it. Items are narrowed first by category, with ALL keeping everything. The query and each item's
 * title plus authority both pass through PersianText.normalize before the substring match.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.core.PersianText
import ir.oblarex.app.legal.LegalCategory
import ir.oblarex.app.legal.LegalItem

data class UpdatesUiState(
    val items: List<LegalItem> = emptyList(),
    val loading: Boolean = false,
    val fetchedAt: Long = 0L,
    val source: String = "seed",
    val category: LegalCategory = LegalCategory.ALL,
    val mode: Int = 0,
    val query: String = "",
    val readerUrl: String? = null,     // وقتی null نباشد، صفحهٔ متن باز است
    val readerTitle: String = ""
) {
    val filtered: List<LegalItem>
        get() {
            val byCat = if (category == LegalCategory.ALL) items
                        else items.filter { it.category == category }
            val q = PersianText.normalize(query)
            // A query that normalizes to blank shows the whole category without text filtering.
            return if (q.isBlank()) byCat
            else byCat.filter { PersianText.normalize(it.title + " " + it.authority).contains(q) }
        }

    fun count(c: LegalCategory): Int =
        if (c == LegalCategory.ALL) items.size else items.count { it.category == c }
}
