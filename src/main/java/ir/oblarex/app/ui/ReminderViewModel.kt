/*
 * Holds the reminders screen state in one StateFlow. Each action that changes data writes to
 * ReminderStore or ReminderScheduler and then calls reload. Reload re-reads every stored item and
 * the exact-alarm capability into the state, while input, notice and showFuture carry over through
 * copy. submit turns text into a stored item, schedules it when it has a time, and sets a notice
 * built with whenLabel. The companion formatters turn epoch millis into Persian relative-day and
 * Jalali date labels in the system time zone.
 */
package ir.oblarex.app.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.core.ReminderParser
import ir.oblarex.app.reminder.CalendarImporter
import ir.oblarex.app.reminder.ReminderItem
import ir.oblarex.app.reminder.ReminderScheduler
import ir.oblarex.app.reminder.ReminderStore
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * State holder for the reminders screen: store + scheduler + calendar-import wiring
 * and the live input/notice/exact-permission state.
 */
class ReminderViewModel(app: Application) : AndroidViewModel(app) {

    private val _state = MutableStateFlow(ReminderUiState())
    val state: StateFlow<ReminderUiState> = _state.asStateFlow()

    /**
     * Loading in init means the first collector already sees the stored items and the alarm
     * capability.
     */
    init { reload() }

    fun reload() {
        val ctx = getApplication<Application>()
        // Only items and canExact are replaced, so text being typed and an open notice survive a
        // reload.
        _state.value = _state.value.copy(
            items = ReminderStore.all(ctx),
            canExact = ReminderScheduler.canExact(ctx),
        )
    }

    fun setInput(t: String) { _state.value = _state.value.copy(input = t) }
    fun toggleFuture() { _state.value = _state.value.copy(showFuture = !_state.value.showFuture) }

    /**
     * The text defaults to the current input. Blank text returns early and leaves the input and
     * notice untouched.
     */
    fun submit(text: String = _state.value.input, asTaskOnly: Boolean = false) {
        val app = getApplication<Application>()
        val raw = text.trim()
        if (raw.isBlank()) return
        val parsed = ReminderParser.parse(raw)
        // A parsed local date-time becomes epoch millis in the system zone. In task-only mode any
        // parsed time, title and yearly flag are ignored and the trimmed raw text becomes the
        // title.
        val at = if (asTaskOnly) null
        else parsed.at?.atZone(ZoneId.systemDefault())?.toInstant()?.toEpochMilli()
        val item = ReminderItem(
            id = System.currentTimeMillis(),
            title = if (asTaskOnly) raw else parsed.title,
            at = at,
            yearly = !asTaskOnly && parsed.yearly,
        )
        ReminderStore.upsert(app, item)
        // Untimed tasks are stored but never scheduled.
        if (at != null) ReminderScheduler.schedule(app, item)
        // The notice depends on the result: a yearly timed item, a one-off timed item, or a plain
        // task.
        val notice = when {
            at != null && item.yearly -> "هر سال یادآوری می‌شود: ${whenLabel(at)} — ${item.title}"
            at != null -> "یادآور ثبت شد: ${whenLabel(at)} — ${item.title}"
            else -> "به کارها اضافه شد: ${item.title}"
        }
        // Input is cleared and the notice set before reload, which keeps both while refreshing the
        // items.
        _state.value = _state.value.copy(input = "", notice = notice)
        reload()
    }

    fun toggleDone(item: ReminderItem) {
        val app = getApplication<Application>()
        // Completing is left to the scheduler; reopening stores and reschedules the item.
        if (!item.done) ReminderScheduler.completeOrRoll(app, item)
        else {
            val reopened = item.copy(done = false)
            ReminderStore.upsert(app, reopened)
            ReminderScheduler.schedule(app, reopened)
        }
        reload()
    }

    fun delete(item: ReminderItem) {
        val app = getApplication<Application>()
        // Removal and cancellation both use the item's id, whether or not it was ever scheduled.
        ReminderStore.remove(app, item.id)
        ReminderScheduler.cancel(app, item.id)
        reload()
    }

    fun importCalendar() {
        val app = getApplication<Application>()
        val added = CalendarImporter.import(app)
        // A positive count is shown in Persian digits. Zero or less shows the message that no new
        // event was found.
        _state.value = _state.value.copy(
            notice = if (added > 0) "${PersianText.toFaDigits(added.toString())} رویداد از تقویم گوشی (۹۰ روز آینده) وارد شد."
            else "رویداد تازه‌ای در ۹۰ روز آینده‌ی تقویم نبود."
        )
        reload()
    }

    fun clearNotice() { _state.value = _state.value.copy(notice = null) }

    fun requestExact() { ReminderScheduler.requestExactPermission(getApplication()) }

    companion object {
        /**
         * Returns a label such as today, tomorrow or the day after tomorrow followed by a
         * zero-padded 24-hour time. For example, 9:05 tomorrow becomes the tomorrow word plus
         * 09:05, then converted to Persian digits. Any other date, past dates included, uses
         * dateFa instead.
         */
        fun whenLabel(at: Long): String {
            val day = LocalDate.now()
            val d = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault())
            val date = d.toLocalDate()
            val rel = when (date) {
                day -> "امروز"
                day.plusDays(1) -> "فردا"
                day.plusDays(2) -> "پس‌فردا"
                else -> dateFa(at)
            }
            return "$rel ساعت ${PersianText.toFaDigits("%02d:%02d".format(d.hour, d.minute))}"
        }

        /** The weekday and Jalali date of a moment, e.g. "سه‌شنبه ۲۵ آذر ۱۴۰۵". */
        fun dateFa(at: Long): String {
            // The conversion uses the system zone, so the same millis can fall on a different date
            // in another zone.
            val d = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate()
            val date = ParsedDate.fromGregorian(d.year, d.monthValue, d.dayOfMonth)
            return "${date.weekday} ${date.jalaliLong}"
        }
    }
}
