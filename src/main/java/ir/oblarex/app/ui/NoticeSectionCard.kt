/*
 * Wraps the notice and its dismiss button in a `SectionCard` tinted with the theme's
 * `secondaryContainer` color, for use as a lazy list item.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class NoticeSectionCard(
    private val n: String,
    private val vm: ReminderViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
    SectionCard(
        containerColor = MaterialTheme.colorScheme.secondaryContainer
    ) {
        NoticeDismissContent(n, vm).Content()
    }
}
}
