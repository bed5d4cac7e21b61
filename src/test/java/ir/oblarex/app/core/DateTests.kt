/*
 * Exercises DateParser.parse on numeric dates in either order, with any separator and with ASCII
 * or Persian digits. It also covers calendar hint words, two-digit years and relative day words
 * counted from LocalDate.now(). The Persian error messages for impossible, blank or unreadable
 * input are checked as well. Each ParsedDate carries both calendars, its source calendar and
 * preformatted strings.
 */
package ir.oblarex.app.core

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DateParser's branches. */
@RunWith(RobolectricTestRunner::class)
class DateTests {
    /**
     * Each helper casts to one DateResult branch, so a result of the other kind fails the test
     * with a cast exception.
     */
    private fun ok(s: String) = (DateParser.parse(s) as DateResult.Ok).date
    private fun error(s: String) = (DateParser.parse(s) as DateResult.Error).message
    private fun jalali(d: ParsedDate) = Triple(d.jy, d.jm, d.jd)
    private fun gregorian(d: ParsedDate) = Triple(d.gy, d.gm, d.gd)

    @Test
    fun yearFirstAndDayFirstNumericDates() {
        // Year-first and day-first forms, slash, dash and dot separators and Persian digits all
        // name the same Jalali day, 24/9/1405, which is 15 December 2026.
        for (s in listOf("1405/09/24", "24/9/1405", "۲۴-۰۹-۱۴۰۵", "۱۴۰۵.۹.۲۴")) {
            val d = ok(s)
            assertEquals(s, Triple(1405, 9, 24), jalali(d))
            assertEquals(s, Triple(2026, 12, 15), gregorian(d))
            assertEquals(CalendarKind.JALALI, d.source)
        }
        // Here the year 2026 makes the date Gregorian without a hint word, and the formatted
        // fields then show both calendars.
        val g = ok("۲۰۲۶/۰۸/۲۴")
        assertEquals(CalendarKind.GREGORIAN, g.source)
        assertEquals(Triple(1405, 6, 2), jalali(g))
        assertEquals("دوشنبه", g.weekday)
        assertEquals("۲ شهریور ۱۴۰۵", g.jalaliLong)
        assertEquals("۱۴۰۵/۰۶/۰۲", g.jalaliNumeric)
        assertEquals("۲۴ اوت ۲۰۲۶", g.gregorianLongFa)
        assertEquals("24 August 2026", g.gregorianLongEn)
        assertEquals("۲۰۲۶/۰۸/۲۴", g.gregorianNumeric)
    }

    @Test
    fun calendarHintsAndTwoDigitYears() {
        // Without a hint a two-digit year is Jalali, completed to 1426 for 26 and 1399 for 99;
        // with the Gregorian hint word the same digits become 2026 and 1999.
        assertEquals(Triple(1426, 8, 24), jalali(ok("24/8/26")))
        assertEquals(Triple(1399, 1, 1), jalali(ok("1/1/99")))
        assertEquals(Triple(2026, 8, 24), gregorian(ok("24/8/26 میلادی")))
        assertEquals(Triple(1999, 1, 1), gregorian(ok("1/1/99 میلادی")))
        // The earliest hint wins.
        assertEquals(CalendarKind.JALALI, ok("شمسی 24/8/26 میلادی").source)
        assertEquals(CalendarKind.GREGORIAN, ok("میلادی 24/8/26 شمسی").source)
        // A lunar hint is refused, and the message names the lunar calendar.
        assertTrue(error("قمری 1/1/1446").contains("قمری"))
    }

    @Test
    fun relativeWordsCountFromToday() {
        // Both the expected and the parsed dates come from the real clock, so they are compared as
        // computed values.
        val tomorrow = LocalDate.now().plusDays(1)
        val d = ok("فردا")
        assertEquals(Triple(tomorrow.year, tomorrow.monthValue, tomorrow.dayOfMonth), gregorian(d))
        assertEquals("بر پایه\u200cی تاریخ امروز", d.hint)
        // The two-days-ahead and yesterday forms compare only the day of the month.
        assertEquals(LocalDate.now().plusDays(2).dayOfMonth, ok("پس فردا").gd)
        assertEquals(LocalDate.now().minusDays(1).dayOfMonth, ok("دیروز").gd)
    }

    @Test
    fun invalidOrUnreadableInputGivesTheParsersMessages() {
        // Month 13 and day 40 are rejected, and the message echoes the input in Persian digits.
        assertEquals("تاریخ «۱۴۰۵/۱۳/۴۰» معتبر نیست.", error("1405/13/40"))
        // 1404 has no 30th day of month 12 while 1403 does, so leap years are checked; 29 February
        // 2025 fails the same way.
        assertEquals("تاریخ «۱۴۰۴/۱۲/۳۰» معتبر نیست.", error("1404/12/30"))
        assertEquals(Triple(1403, 12, 30), jalali(ok("1403/12/30")))
        assertTrue(error("2025/02/29").contains("معتبر نیست"))
        // Blank input after trimming gets its own message.
        assertEquals("چیزی وارد نشده است.", error("  "))
        assertTrue(error("سلام").startsWith("تاریخ را نفهمیدم"))
        // Month names need NumberWords for the day and year.
        DateParser.parse("24 آذر 1405") as DateResult.Error
    }
}
