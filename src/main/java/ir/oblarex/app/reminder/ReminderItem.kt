package ir.oblarex.app.reminder

/**
 * One stored reminder or task. at is the moment to ring in epoch ms; null makes it a task
 * without a time. calendarEventId is set for items imported from the device calendar, and a
 * yearly item moves on to its next year instead of being finished.
 */
data class ReminderItem(
    val id: Long,
    val title: String,
    val at: Long? = null,
    val calendarEventId: Long? = null,
    val yearly: Boolean = false,
    val done: Boolean = false,
    val createdAt: Long = System.currentTimeMillis(),
)
