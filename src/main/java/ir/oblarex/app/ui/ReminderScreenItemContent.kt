/*
 * Draws the reminder at a list index as a row whose toggle and delete actions go to the view
 * model.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ir.oblarex.app.reminder.ReminderItem

@Composable
internal fun LazyItemScope.ReminderScreenItemContent(
    items: List<ReminderItem>,
    vm: ReminderViewModel,
    index: Int
) {
val item = items[index]
    // The actions are remembered per view model and item, so recomposition reuses them until
    // either one changes.
    ReminderRow(
        item = item,
        onToggle = remember(vm, item) { ToggleDoneAction(vm, item) },
        onDelete = remember(vm, item) { DeleteAction(vm, item) }
    )
}
