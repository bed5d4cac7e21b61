/*
 * Lets a lazy list item show the exact-alarm notice inside a SectionCard colored with the theme's
 * error container color; the LazyItemScope goes unused.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

internal class ExactAlarmNoticeItem(
    private val vm: ReminderViewModel
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionCard(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            content = { ExactAlarmNoticeContent(vm)() }
        )
    }

}
