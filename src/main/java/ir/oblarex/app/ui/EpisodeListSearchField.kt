/*
 * Draws a full-width, single-line outlined text field for a lazy list item. The field's value is
 * state.query and every edit goes to model.setQuery. The typed text only appears once the new
 * query comes back in a later ShoaUiState.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class EpisodeListSearchField(
    private val state: ShoaUiState,
    private val model: ShoaViewModel,
) {
    @Composable
    fun LazyItemScope.invoke() {
        val query = state.query
        val shape = RoundedCornerShape(14.dp)
        val modifier = Modifier.fillMaxWidth()
        // Remembered per model so the text field keeps one onValueChange lambda across
        // recompositions.
        val onQueryChange = remember(model) { { newValue: String -> model.setQuery(newValue) } }
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = modifier,
            label = { Text("جستجو") },
            singleLine = true,
            shape = shape,
        )
    }
}
