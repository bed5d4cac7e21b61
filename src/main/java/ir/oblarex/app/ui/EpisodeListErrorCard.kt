/*
 * Shows an error message on an error-coloured SectionCard inside a lazy list item, with a retry
 * button under it. The retry button calls model.load.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class EpisodeListErrorCard(
    private val err: String,
    private val model: ShoaViewModel,
) {
    @Composable
    fun LazyItemScope.invoke() {
        SectionCard(containerColor = MaterialTheme.colorScheme.errorContainer) {
            Text(
                text = err,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Keyed on model, so the same click lambda is reused across recompositions until the
            // view model instance changes. The trailing Unit makes the lambda return Unit whatever
            // load returns.
            val onRetry = remember(model) {
                {
                    model.load()
                    Unit
                }
            }
            TextButton(onClick = onRetry) {
                Text("تلاش دوباره")
            }
        }
    }
}
