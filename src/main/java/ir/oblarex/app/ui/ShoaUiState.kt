/*
 * Immutable screen state for a searchable episode list, the selected episode and video toggle, and
 * playback progress; the visible list is derived from the query.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.core.PersianText
import ir.oblarex.app.shoa.Episode

data class ShoaUiState(
    val episodes: List<Episode> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
    val query: String = "",

    val selected: Episode? = null,
    val showVideo: Boolean = false,

    val nowPlaying: Episode? = null,
    val isPlaying: Boolean = false,
    val buffering: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
) {
    val filtered: List<Episode>
        get() {
            // Query and episode fields go through the same normalize-and-lowercase steps so they
            // compare alike.
            val q = PersianText.normalize(query).lowercase().trim()
            // A blank query shows every episode.
            if (q.isBlank()) return episodes

            // Text fields match by substring, but the number only when it equals the whole query:
            // "12" matches episode 12, not 112.
            return episodes.filter { e ->
                PersianText.normalize(e.title).lowercase().contains(q) ||
                    PersianText.normalize(e.guest).lowercase().contains(q) ||
                    PersianText.normalize(e.description).lowercase().contains(q) ||
                    (e.number?.toString() ?: "") == q
            }
        }
}
