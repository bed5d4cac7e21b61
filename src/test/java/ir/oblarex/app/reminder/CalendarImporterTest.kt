/*
 * Checks that CalendarImporter turns device-calendar instances into reminders. FakeCalendar is
 * registered under the calendar authority and answers any query with rows the test fills in. The
 * test seeds the store and those rows, then runs the import once without READ_CALENDAR and again
 * with it. The expected count, store contents and alarm count show which rows become reminders and
 * which are skipped, and a last run shows that repeating the import adds nothing.
 */
package ir.oblarex.app.reminder

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Instances
import androidx.test.core.app.ApplicationProvider
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The device calendar: its Instances query answers [rows] (event id, title, begin, all day). */
class FakeCalendar : ContentProvider() {
    override fun onCreate() = true
    /**
     * The projection, selection, arguments and sort are ignored, so every query returns every row
     * in this fixed column order. Any filtering by time or by repeated event therefore has to
     * happen in the importer.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(Instances.EVENT_ID, Instances.TITLE, Instances.BEGIN, Instances.ALL_DAY)).apply { rows.forEach { addRow(it) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Kept in the companion because Robolectric creates the provider instance from its class,
         * so the test cannot hold that instance.
         */
        val rows = mutableListOf<Array<Any?>>()
        /**
         * Must run before the importer queries the calendar. Clearing first means each test starts
         * with no instances, whatever an earlier test added.
         */
        fun install() { rows.clear(); Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY) }
    }
}

@RunWith(RobolectricTestRunner::class)
class CalendarImporterTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun calendar() = FakeCalendar.install()

    @Test
    fun importsEachComingEventOnce() {
        val now = System.currentTimeMillis()
        val hour = 3_600_000L
        val inTwoDays = LocalDate.now().plusDays(2)
        // Event 50 is already stored as a reminder, so its row below must be skipped as already
        // imported.
        ReminderStore.save(app, listOf(ReminderItem(1, "قبلی", at = now + hour, calendarEventId = 50)))
        FakeCalendar.rows += listOf<Array<Any?>>(
            arrayOf(10L, "جلسه", now + hour, 0),
            arrayOf(10L, "جلسه", now + 25 * hour, 0), // the same event again: only its first instance
            arrayOf(20L, "گذشته", now - hour, 0),
            arrayOf(30L, null, now + 2 * hour, 0),
            arrayOf(40L, "سفر", inTwoDays.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), 1),
            arrayOf(50L, "قبلی", now + hour, 0),
        )
        // Without the permission nothing is read.
        assertEquals(0, CalendarImporter.import(app))

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Of the six rows, event 10 counts once and event 20 began an hour ago. Event 50 is
        // already stored, which leaves 10, 30 and 40, hence 3.
        assertEquals(3, CalendarImporter.import(app))
        val byEvent = ReminderStore.all(app).associateBy { it.calendarEventId }
        assertEquals(setOf(50L, 10L, 30L, 40L), byEvent.keys)
        // Event 10 keeps the begin of its first instance, not the one a day later.
        assertEquals(now + hour, byEvent[10L]!!.at)
        // A null title falls back to this default title.
        assertEquals("رویداد تقویم", byEvent[30L]!!.title)
        // An all-day event rings at 9 in the morning of its day.
        assertEquals(inTwoDays.atTime(LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), byEvent[40L]!!.at)
        // Three alarms, one for each new reminder. The item saved directly for event 50 adds none.
        assertEquals(3, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.size)
        // A second run finds nothing new.
        assertEquals(0, CalendarImporter.import(app))
    }
}
