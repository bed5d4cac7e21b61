/*
 * Shows the mini player's toggle icon, switching between pause and play depending on whether
 * playback is running.
 */
package ir.oblarex.app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal class MiniPlayerPlayPauseIcon(
    private val state: ShoaUiState,
) {
    @Composable
    fun invoke() {
        // While isPlaying is true the pause icon is shown, otherwise the play arrow; the content
        // description stays the same in both cases.
        Icon(
            imageVector = if (state.isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
            contentDescription = "پخش/توقف",
        )
    }
}
