/*
 * Turns a per-reminder content-type function into a lookup by index over the captured list.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

private class ReminderScreenItemContentType(private val contentType: (ReminderItem) -> Any?, private val items: List<ReminderItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
