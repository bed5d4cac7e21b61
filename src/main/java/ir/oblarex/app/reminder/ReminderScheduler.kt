package ir.oblarex.app.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import ir.oblarex.app.core.JalaliCalendar
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * Sets and cancels the alarms that ring the reminders: each item with a time gets one alarm,
 * which hands its id and title to [ReminderReceiver].
 */
object ReminderScheduler {
    const val EXTRA_ID = "ir.oblarex.app.reminder.ID"
    const val EXTRA_TITLE = "ir.oblarex.app.reminder.TITLE"

    /**
     * The alarm's intent. The id goes into the data uri as well, so the alarms of two items never
     * replace each other; cancel builds the same intent to find the alarm again.
     */
    private fun intent(context: Context, id: Long): Intent =
        Intent(context, ReminderReceiver::class.java)
            .setData(Uri.parse("oblarex-reminder://item/$id"))

    private fun alarms(context: Context) = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /** False on Android 12+ when the app may not set exact alarms. */
    fun canExact(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms(context).canScheduleExactAlarms()

    /**
     * Sets the item's alarm for its time, replacing an earlier alarm of the same item. An item
     * without a time or already done gets none. Without the exact-alarm permission an inexact
     * alarm is set instead, which Android may deliver a few minutes late.
     */
    fun schedule(context: Context, item: ReminderItem) {
        val at = item.at ?: return
        if (item.done) return
        val pi = PendingIntent.getBroadcast(
            context, 0,
            intent(context, item.id).putExtra(EXTRA_ID, item.id).putExtra(EXTRA_TITLE, item.title),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        if (canExact(context)) alarms(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
        else alarms(context).setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi)
    }

    /** Cancels the alarm of the item with this id, if one is set. */
    fun cancel(context: Context, id: Long) {
        val pi = PendingIntent.getBroadcast(
            context, 0, intent(context, id),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        ) ?: return
        alarms(context).cancel(pi)
        pi.cancel()
    }

    /**
     * Marks the item done and cancels its alarm. A yearly item with a time is not finished: it
     * moves to the same Jalali day and clock time one year later, stays open and is scheduled
     * again.
     */
    fun completeOrRoll(context: Context, item: ReminderItem) {
        val at = item.at
        if (item.yearly && at != null) {
            val zone = ZoneId.systemDefault()
            val t = Instant.ofEpochMilli(at).atZone(zone)
            val (jy, jm, jd) = JalaliCalendar.gregorianToJalali(t.year, t.monthValue, t.dayOfMonth)
            // Esfand 30 exists only in leap years; otherwise the item moves to Esfand 29.
            val day = if (JalaliCalendar.isValidJalali(jy + 1, jm, jd)) jd else jd - 1
            val (gy, gm, gd) = JalaliCalendar.jalaliToGregorian(jy + 1, jm, day)
            val next = t.with(LocalDate.of(gy, gm, gd)).toInstant().toEpochMilli()
            val rolled = item.copy(at = next, done = false)
            ReminderStore.upsert(context, rolled)
            schedule(context, rolled)
        } else {
            ReminderStore.upsert(context, item.copy(done = true))
            cancel(context, item.id)
        }
    }

    /**
     * Opens the system page where the user allows exact alarms for this app (Android 12+).
     * Older versions need no permission.
     */
    fun requestExactPermission(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Some devices have no such page; the inexact fallback keeps working.
        }
    }
}
