/*
 * Turns a per-reminder key function into a lookup by index over the captured list.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

private class ReminderScreenItemKey(private val key: (ReminderItem) -> Any, private val items: List<ReminderItem>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
