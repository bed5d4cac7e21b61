/*
 * Draws the entry at a list index as a ReminderRow, passing toggle and delete handlers bound to
 * that reminder and the view model.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import ir.oblarex.app.reminder.ReminderItem

class ReminderItemContent(
    private val items: List<Any>,
    private val vm: ReminderViewModel
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The cast throws ClassCastException when the entry at index is not a ReminderItem, so
        // only indexes of reminder entries may be passed.
        val item = items[index] as ReminderItem
        ReminderRow(
            item = item,
            onToggle = remember(vm, item) {
                ReminderToggleLambda(
                    vm,
                    item
                )
            },
            onDelete = remember(vm, item) {
                ReminderDeleteLambda(
                    vm,
                    item
                )
            }
        )
    }
}
