/*
 * Pairs a display label with the reminder items grouped under it.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.reminder.ReminderItem

data class DayGroup(val label: String, val items: List<ReminderItem>)
