package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

/**
 * Behaves like ToggleDoneAction: calls vm.toggleDone with its own captured reminder each time.
 */
class ToggleDoneAction3(private val vm: ReminderViewModel, private val reminder: ReminderItem) : () -> Unit {
    override fun invoke() {
        vm.toggleDone(reminder)
    }
}
