/*
 * Click handler that calls toggleDone on the view model for its captured reminder.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

internal class ReminderToggleLambda(
    private val vm: ReminderViewModel,
    private val item: ReminderItem
) : () -> Unit {

    override fun invoke() = vm.toggleDone(item)

}
