/*
 * Draws ShoaHeader for a lazy list item from the current ui state, passing a retry action that
 * calls model.load.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class EpisodeListHeaderContent(
    private val state: ShoaUiState,
    private val model: ShoaViewModel,
) {
    @Composable
    fun LazyItemScope.invoke() {
        // Remembered per model, so ShoaHeader gets the same retry lambda on every recomposition.
        val onRetry = remember(model) {
            {
                model.load()
                Unit
            }
        }
        ShoaHeader(state, onRetry)
    }
}
