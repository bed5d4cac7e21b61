package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Lazy-list item of the updates screen that shows the current [UpdatesUiState]
 * inside a [SectionCard] tinted with the surface-variant color.
 */
internal fun UpdatesScreenSectionCard(
    state: UpdatesUiState,
): @Composable LazyItemScope.() -> Unit = {
    SectionCard(
        containerColor = MaterialTheme.colorScheme.surfaceVariant,
        content = UpdatesStatusContent(state),
    )
}
