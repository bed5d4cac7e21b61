/*
 * Exercises ReminderScheduler and ReminderViewModel against Robolectric's AlarmManager shadow.
 * Completing a one-off reminder marks it done and leaves no alarm, while completing a yearly one
 * moves it a year ahead in the Persian calendar and schedules it again. Through the view model,
 * toggle and delete keep the store and the alarms in step. Without the exact-alarm permission,
 * scheduling falls back to a windowed alarm. Expected times are built in the system zone through
 * ms.
 */
package ir.oblarex.app.reminder

import android.app.AlarmManager
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.ui.ReminderViewModel
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class ReminderSchedulerTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each read returns the shadow of the AlarmManager service as it is at that
     * moment.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Turns a local ISO date-time into epoch millis in the system zone, the form that
     * ReminderItem.at is compared in.
     */
    private fun ms(t: String) = LocalDateTime.parse(t).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()

    @Test
    fun completeFinishesButAYearlyItemRollsOn() {
        val soon = ReminderItem(1, "جلسه", at = System.currentTimeMillis() + 3_600_000)
        ReminderStore.upsert(app, soon)
        ReminderScheduler.schedule(app, soon)
        // The alarm is scheduled first so that completeOrRoll has one to cancel. The empty list
        // below then shows a cancel rather than an alarm that was never set.
        ReminderScheduler.completeOrRoll(app, soon)
        assertTrue(ReminderStore.all(app).single().done)
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // 25 Aban 1405 moves to 25 Aban 1406, same time, still open and scheduled.
        ReminderScheduler.completeOrRoll(app, ReminderItem(2, "تولد علی", at = ms("2026-11-16T09:00"), yearly = true))
        val rolled = ReminderStore.all(app).single { it.id == 2L }
        assertEquals(ms("2027-11-16T09:00"), rolled.at)
        assertFalse(rolled.done)
        assertEquals(rolled.at, alarms.peekNextScheduledAlarm()!!.triggerAtMs)
        // 30 Esfand of the leap year 1403 becomes 29 Esfand 1404.
        ReminderScheduler.completeOrRoll(app, ReminderItem(3, "سالگرد", at = ms("2025-03-20T08:00"), yearly = true))
        // The Gregorian day stays the same one year on, because the Persian day moves from 30 to
        // 29 Esfand in the shorter year.
        assertEquals(ms("2026-03-20T08:00"), ReminderStore.all(app).single { it.id == 3L }.at)
    }

    @Test
    fun reopeningReschedulesAndDeletingCancels() {
        val vm = ReminderViewModel(app)
        vm.submit("فردا ساعت ۱۰ جلسه")
        val item = ReminderStore.all(app).single()
        // The first toggle marks the item done and removes its alarm. The second toggle reads the
        // item back from the store, so it acts on the done copy and reopens it.
        vm.toggleDone(item)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        vm.toggleDone(ReminderStore.all(app).single())
        assertEquals(item.at, alarms.peekNextScheduledAlarm()!!.triggerAtMs)
        // A new view model (the app started again) reads the same item back.
        assertEquals(listOf(item), ReminderViewModel(app).state.value.tomorrowItems)
        vm.delete(item)
        assertTrue(ReminderStore.all(app).isEmpty())
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // Task-only keeps the whole text and sets no alarm.
        vm.submit("فردا خرید شیر", asTaskOnly = true)
        assertEquals("فردا خرید شیر", ReminderStore.all(app).single().title)
        assertNull(ReminderStore.all(app).single().at)
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun withoutExactPermissionTheAlarmIsInexact() {
        // Set before anything is scheduled so that canExact reports false.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        assertFalse(ReminderScheduler.canExact(app))
        ReminderScheduler.schedule(app, ReminderItem(4, "چای", at = System.currentTimeMillis() + 60_000))
        // WINDOW_HEURISTIC is the window the shadow records for an inexact alarm, so this shows
        // schedule took the inexact path.
        assertEquals(ShadowAlarmManager.WINDOW_HEURISTIC, alarms.peekNextScheduledAlarm()!!.windowLengthMs)
    }
}
