/*
 * reads upcoming calendar event instances, drops those already linked to stored reminders, and
 * turns the rest into reminders. the ids of imported events come from the reminder store, so
 * importing again adds nothing twice. new reminders are appended to the saved list, and only then
 * scheduled.
 */
package ir.oblarex.app.reminder

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.provider.CalendarContract
import androidx.core.content.ContextCompat
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId

/**
 * imports calendar events and turns them into reminders
 */
object CalendarImporter {

    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * looks ahead `daysAhead` days, skips events we've already imported.
     */
    fun `import`(context: Context, daysAhead: Int = 90): Int {
        // without READ_CALENDAR it returns 0 and leaves the store untouched.
        if (!hasPermission(context)) return 0

        val now = System.currentTimeMillis()
        // toLong before multiplying keeps 90 days (7,776,000,000 ms) from overflowing Int.
        val end = now + daysAhead.toLong() * 24 * 60 * 60 * 1000L

        // the Instances uri takes begin and end millis as path segments, so recurring events yield
        // one row per occurrence in range.
        val uri = ContentUris.appendId(
            ContentUris.appendId(CalendarContract.Instances.CONTENT_URI.buildUpon(), now),
            end
        ).build()

        val projection = arrayOf(
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.ALL_DAY,
        )

        // this set also grows inside the loop, so later occurrences of a recurring event are
        // skipped after the first.
        val existingIds = ReminderStore.all(context)
            .mapNotNull { it.calendarEventId }
            .toHashSet()

        val imported = mutableListOf<ReminderItem>()
        context.contentResolver.query(uri, projection, null, null, "${CalendarContract.Instances.BEGIN} ASC")?.use { c ->
            val colId = c.getColumnIndexOrThrow(CalendarContract.Instances.EVENT_ID)
            val colTitle = c.getColumnIndexOrThrow(CalendarContract.Instances.TITLE)
            val colBegin = c.getColumnIndexOrThrow(CalendarContract.Instances.BEGIN)
            val colAllDay = c.getColumnIndexOrThrow(CalendarContract.Instances.ALL_DAY)

            // at most 200 reminders per call.
            while (c.moveToNext() && imported.size < 200) {
                val eventId = c.getLong(colId)
                if (eventId in existingIds) continue

                // a null or blank title falls back to a fixed title.
                val title = c.getString(colTitle)?.trim().orEmpty().ifBlank { "رویداد تقویم" }
                var whenMs = c.getLong(colBegin)
                val allDay = c.getInt(colAllDay) == 1

                // all-day events carry a UTC date. set the time to 9 AM local
                if (allDay) {
                    // e.g. an all-day event stored at midnight UTC keeps its UTC date and becomes
                    // 9:00 in the device zone.
                    val day = Instant.ofEpochMilli(whenMs).atZone(ZoneId.of("UTC")).toLocalDate()
                    whenMs = day.atTime(LocalTime.of(9, 0))
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                }
                // this also drops today's all-day events once 9 AM local has passed.
                if (whenMs <= now) continue

                existingIds.add(eventId)
                // adding the list size keeps ids distinct within one batch.
                imported += ReminderItem(
                    id = System.currentTimeMillis() + imported.size,
                    title = title,
                    at = whenMs,
                    calendarEventId = eventId,
                )
            }
        }

        if (imported.isNotEmpty()) {
            // save replaces the whole list, so the current list is re-read and extended.
            val merged = ReminderStore.all(context) + imported
            ReminderStore.save(context, merged)
            imported.forEach { ReminderScheduler.schedule(context, it) }
        }
        return imported.size
    }
}
