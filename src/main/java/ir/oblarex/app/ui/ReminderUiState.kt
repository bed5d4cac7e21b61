/*
 * Sorts the reminder items into the screen's sections. Each section is recomputed on every read
 * from the items, the clock and the system time zone, so one unchanged state can put items in
 * different sections as time passes. Items that have a time and are not done form the timed list,
 * which is split into overdue, today, tomorrow and later days. Untimed open items are tasks, and
 * done items are finished.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.reminder.ReminderItem
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** Live UI state for the reminders screen: the stored items plus the input text,
 *  notice banner and exact-alarm flag, with the per-section lists derived from them. */
data class ReminderUiState(
    val items: List<ReminderItem> = emptyList(),
    val input: String = "",
    val notice: String? = null,
    val canExact: Boolean = true,
    val showFuture: Boolean = false,
) {
    private val today get() = LocalDate.now()
    private fun dayOf(at: Long) =
        Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate()

    /**
     * Only items with a non-null time pass this filter, so every later `it.at!!` on timed cannot
     * throw.
     */
    val timed: List<ReminderItem> get() = items.filter { it.at != null && !it.done }.sortedBy { it.at }
    /**
     * Overdue is any past time, on any earlier day, so today's past items land here and not in
     * todayItems.
     */
    val overdue: List<ReminderItem> get() = timed.filter { it.at!! < System.currentTimeMillis() }
    val todayItems: List<ReminderItem> get() =
        timed.filter { it.at!! >= System.currentTimeMillis() && dayOf(it.at!!) == today }
    /**
     * There is no time check here because a tomorrow date is never in the past.
     */
    val tomorrowItems: List<ReminderItem> get() = timed.filter { dayOf(it.at!!) == today.plusDays(1) }

    /** Strictly beyond tomorrow, grouped by day, farthest last. */
    val futureGroups: List<DayGroup> get() = timed
        .filter { dayOf(it.at!!) > today.plusDays(1) }
        .groupBy { dayOf(it.at!!) }
        .toSortedMap()
        .map { (day, list) ->
            val tag = if (day == today.plusDays(2)) "پس‌فردا • " else ""
            // Each group's heading is the day's weekday and Jalali date. The day after tomorrow
            // also gets a leading tag, so a day two days ahead reads as that tag plus the date.
            val date = ParsedDate.fromGregorian(day.year, day.monthValue, day.dayOfMonth)
            DayGroup(tag + "${date.weekday} ${date.jalaliLong}", list)
        }
    /**
     * This rebuilds futureGroups, with its sorting and date conversions, every time it is read.
     */
    val futureCount: Int get() = futureGroups.sumOf { it.items.size }
    val tasks: List<ReminderItem> get() = items.filter { it.at == null && !it.done }.sortedByDescending { it.createdAt }
    /**
     * Only the 30 most recently created done items are kept, whatever their times.
     */
    val finished: List<ReminderItem> get() = items.filter { it.done }.sortedByDescending { it.createdAt }.take(30)

}
