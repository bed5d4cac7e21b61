/*
 * Click handler that calls delete on the view model for its captured reminder.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

internal class ReminderDeleteLambda(
    private val vm: ReminderViewModel,
    private val item: ReminderItem
) : () -> Unit {

    override fun invoke() = vm.delete(item)

}
