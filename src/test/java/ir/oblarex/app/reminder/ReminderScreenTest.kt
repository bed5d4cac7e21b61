/*
 * Drives the reminder screen inside MainActivity on a 400 by 2000 dp screen. open taps through two
 * menu levels and waits for the screen's submit button, and add types into its only text field and
 * presses a named button. The tests then check the rendered rows, ReminderStore, the alarm shadow
 * and the notification a fired alarm posts. One test checks that each notice card opens the
 * matching settings screen or permission request and imports from FakeCalendar once the calendar
 * permission is granted. Another test seeds overdue, future and finished items and checks how the
 * sections show, tick and delete them.
 */
package ir.oblarex.app.reminder

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.MainActivity
import ir.oblarex.app.R
import ir.oblarex.app.ui.ReminderViewModel
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class ReminderScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))

    private fun open() {
        rule.onNodeWithText("دم‌دستی‌ها").performClick()
        rule.onNodeWithText("یادآور و تسک‌لیست").performClick()
        // This waits for the screen by its first submit button, so callers can type straight away.
        rule.onNodeWithText("ثبت خودکار").assertExists()
    }

    private fun add(text: String, button: String) {
        // onNode needs exactly one match, so the screen must have a single text field; a second
        // field would make this fail.
        rule.onNode(hasSetTextAction()).performTextInput(text)
        rule.onNodeWithText(button).performClick()
        // Lets the work started by the click and the recomposition it causes finish before the
        // caller asserts.
        rule.waitForIdle()
    }

    @Test
    fun addedReminderIsListedScheduledAndNotifies() {
        open()
        add("فردا ساعت ۱۰ جلسه", "ثبت خودکار")
        rule.onNodeWithText("یادآور ثبت شد: فردا ساعت ۱۰:۰۰ — جلسه").assertExists()
        rule.onNodeWithText("فردا ساعت ۱۰:۰۰").assertExists()
        rule.onNodeWithText("جلسه").assertExists()
        // Tomorrow at 10 in the system zone is how the typed sentence is expected to be read.
        val tomorrow10 = LocalDate.now().plusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(tomorrow10, alarm.triggerAtMs)

        // The notification this alarm posts is then checked for its title, its small icon and a
        // content intent that opens MainActivity.
        alarms.fireAlarm(alarm)
        rule.waitForIdle()
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("جلسه", shadowOf(n).contentTitle)
        assertEquals(R.drawable.ic_stat_shoa, n.smallIcon.resId)
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)

        // The second button keeps a task without a time; blank input adds nothing.
        add("خرید شیر", "فقط به کارها")
        rule.onNodeWithText("به کارها اضافه شد: خرید شیر").assertExists()
        rule.onNodeWithText("کارها").assertExists()
        rule.onNodeWithText("خرید شیر").assertExists()
        // Pressed with the field now empty, this must add nothing, so the count stays at two: the
        // reminder and the task.
        rule.onNodeWithText("ثبت خودکار").performClick()
        assertEquals(2, ReminderStore.all(app).size)
        // The fired alarm is gone and the task set none.
        assertEquals(0, alarms.scheduledAlarms.size)
    }

    @Test
    fun noticesAskForTheirPermissions() {
        // With exact alarms refused, the screen shows the notice whose button leads to the
        // exact-alarm settings request.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        FakeCalendar.install()
        // One instance an hour ahead, so the import message below reports a single event.
        FakeCalendar.rows += arrayOf<Any?>(7L, "دندانپزشکی", System.currentTimeMillis() + 3_600_000, 0)
        open()
        rule.onNodeWithText("تلاش برای فعال‌سازی").performClick()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, shadowOf(rule.activity).nextStartedActivity.action)
        rule.onNodeWithText("اجازه اعلان").performClick()
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())

        // The first press, before the permission is granted, only requests READ_CALENDAR. The
        // press after granting runs the import.
        rule.onNodeWithText("تقویم دستگاه").performClick()
        assertEquals(Manifest.permission.READ_CALENDAR, shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        rule.onNodeWithText("تقویم دستگاه").performClick()
        rule.onNodeWithText("۱ رویداد از تقویم گوشی (۹۰ روز آینده) وارد شد.").assertExists()
        rule.onNodeWithText("دندانپزشکی").assertExists()
    }

    @Test
    fun sectionsShowOverdueFutureAndFinishedRows() {
        val now = System.currentTimeMillis()
        val day = 86_400_000L
        // Item 1 is a day overdue, item 2 is three days ahead, and item 3 is done and has no time.
        ReminderStore.save(app, listOf(
            ReminderItem(1, "قبض", at = now - day),
            ReminderItem(2, "سفر", at = now + 3 * day),
            ReminderItem(3, "کتاب", done = true),
        ))
        open()
        rule.onNodeWithText("گذشته").assertExists()
        rule.onNodeWithText("انجام‌شده").assertExists()
        // The future item stays hidden until the reveal button, whose label counts one reserved
        // item, is pressed.
        rule.onNodeWithText("سفر").assertDoesNotExist()
        rule.onNodeWithText("نمایش آینده (۱ مورد رزروشده)").performClick()
        // The revealed row shows its date exactly as ReminderViewModel.dateFa formats it.
        rule.onNodeWithText(ReminderViewModel.dateFa(now + 3 * day)).assertExists()
        rule.onNodeWithText("سفر").assertExists()

        // Ticking the overdue row finishes it; deleting the future row removes it.
        rule.onAllNodes(isToggleable() and isOff())[0].performClick()
        rule.onAllNodes(isToggleable() and isOn()).assertCountEquals(2)
        assertTrue(ReminderStore.all(app).single { it.id == 1L }.done)
        // The first delete button belongs to item 2, as the remaining ids 1 and 3 show.
        rule.onAllNodesWithContentDescription("حذف")[0].performClick()
        rule.onNodeWithText("سفر").assertDoesNotExist()
        assertEquals(listOf(1L, 3L), ReminderStore.all(app).map { it.id })
    }
}
