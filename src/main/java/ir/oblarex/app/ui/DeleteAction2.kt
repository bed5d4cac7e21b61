package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

/**
 * Behaves like DeleteAction: calls vm.delete with its own captured reminder each time.
 */
class DeleteAction2(private val vm: ReminderViewModel, private val reminder: ReminderItem) : () -> Unit {
    override fun invoke() {
        vm.delete(reminder)
    }
}
