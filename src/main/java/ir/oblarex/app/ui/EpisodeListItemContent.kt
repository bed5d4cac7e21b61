/*
 * Draws one EpisodeCard for the list position given, marking it selected from the playback state.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ir.oblarex.app.shoa.Episode

class EpisodeListItemContent(
    private val items: List<Episode>,
    private val state: ShoaUiState,
    private val model: ShoaViewModel,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        val episode = items[index]
        // True only while this episode is nowPlaying and playback is running, so a paused current
        // episode is not shown as selected.
        val selected = state.nowPlaying?.id == episode.id && state.isPlaying
        val onSelect = remember(model, episode) { { model.select(episode) } }
        EpisodeCard(episode, selected, onSelect)
    }
}
