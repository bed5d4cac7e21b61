/*
 * A no-argument callback that asks the view model to toggle done on the one reminder it captured.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

class ToggleDoneAction(private val vm: ReminderViewModel, private val reminder: ReminderItem) : () -> Unit {
    override fun invoke() {
        vm.toggleDone(reminder)
    }
}
