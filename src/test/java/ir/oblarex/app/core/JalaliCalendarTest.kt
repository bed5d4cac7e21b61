/*
 * Checks JalaliCalendar's conversions, validity rules and name tables. Known date pairs are
 * converted both ways. A day-by-day walk from 1950 to 2100 then confirms that each Gregorian day
 * maps to the Jalali day after the previous one and converts back to itself. Validity tests cover
 * the Jalali month lengths, the leap day of month 12 and the Gregorian century leap rules.
 */
package ir.oblarex.app.core

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JalaliCalendarTest {

    @Test
    fun convertsKnownDaysBothWays() {
        val pairs = listOf(
            Triple(1403, 1, 1) to Triple(2024, 3, 20),   // Nowruz after a leap Esfand
            Triple(1403, 12, 30) to Triple(2025, 3, 20), // the leap day
            Triple(1404, 1, 1) to Triple(2025, 3, 21),
            Triple(1405, 9, 24) to Triple(2026, 12, 15),
            Triple(1405, 6, 2) to Triple(2026, 8, 24),
            Triple(1357, 11, 22) to Triple(1979, 2, 11),
        )
        // Each pair must hold in both directions, so an error in one direction alone still shows
        // up.
        for ((j, g) in pairs) {
            assertEquals(g, JalaliCalendar.jalaliToGregorian(j.first, j.second, j.third))
            assertEquals(j, JalaliCalendar.gregorianToJalali(g.first, g.second, g.third))
        }
    }

    @Test
    fun everyDayFrom1950To2100MapsToTheNextJalaliDay() {
        // The walk needs no reference table: it builds the expected successor of prev with
        // isValidJalali alone, so conversion and validity are checked against each other.
        var d = LocalDate.of(1950, 1, 1)
        var prev = JalaliCalendar.gregorianToJalali(d.year, d.monthValue, d.dayOfMonth)
        while (d.year < 2100) {
            d = d.plusDays(1)
            val j = JalaliCalendar.gregorianToJalali(d.year, d.monthValue, d.dayOfMonth)
            // The next day in the same month if it is valid, else day 1 of the next month, else
            // 1/1 of the next year; after (1403, 12, 29) day 30 is valid, while after (1404, 12,
            // 29) the year rolls over.
            val next = when {
                JalaliCalendar.isValidJalali(prev.first, prev.second, prev.third + 1) -> Triple(prev.first, prev.second, prev.third + 1)
                prev.second < 12 -> Triple(prev.first, prev.second + 1, 1)
                else -> Triple(prev.first + 1, 1, 1)
            }
            assertEquals("after $prev", next, j)
            // The Jalali day must convert back to the same Gregorian day.
            assertEquals(Triple(d.year, d.monthValue, d.dayOfMonth), JalaliCalendar.jalaliToGregorian(j.first, j.second, j.third))
            prev = j
        }
    }

    @Test
    fun validityFollowsMonthLengthsAndLeapYears() {
        assertTrue(JalaliCalendar.isValidJalali(1403, 12, 30))
        assertFalse(JalaliCalendar.isValidJalali(1404, 12, 30))
        assertTrue(JalaliCalendar.isValidJalali(1404, 12, 29))
        // The first six months have 31 days and the later ones fewer, so day 31 is valid in month
        // 6 but not in month 7.
        assertTrue(JalaliCalendar.isValidJalali(1404, 6, 31))
        assertFalse(JalaliCalendar.isValidJalali(1404, 7, 31))
        assertFalse(JalaliCalendar.isValidJalali(1404, 13, 1))
        // Months outside 1..12 and day 0 are invalid.
        assertFalse(JalaliCalendar.isValidJalali(1404, 1, 0))

        assertTrue(JalaliCalendar.isValidGregorian(2024, 2, 29))
        // 2000 is a leap year as a multiple of 400, while 2100 is not.
        assertTrue(JalaliCalendar.isValidGregorian(2000, 2, 29))
        assertFalse(JalaliCalendar.isValidGregorian(2100, 2, 29))
        assertFalse(JalaliCalendar.isValidGregorian(2025, 4, 31))
        assertFalse(JalaliCalendar.isValidGregorian(2025, 13, 1))
    }

    @Test
    fun weekStartsOnSaturday() {
        // weekdayIndex picks the Persian name from WEEKDAYS_FA, with weeks running Saturday to
        // Friday: 16 March 2024 is the Saturday and 22 March 2024 the Friday of one week.
        assertEquals("شنبه", JalaliCalendar.WEEKDAYS_FA[JalaliCalendar.weekdayIndex(2024, 3, 16)])
        assertEquals("سه\u200cشنبه", JalaliCalendar.WEEKDAYS_FA[JalaliCalendar.weekdayIndex(2026, 12, 15)])
        assertEquals("جمعه", JalaliCalendar.WEEKDAYS_FA[JalaliCalendar.weekdayIndex(2024, 3, 22)])
        // The month tables are zero-based: index 8 is the ninth Jalali month and index 11 is
        // December.
        assertEquals("آذر", JalaliCalendar.JALALI_MONTHS[8])
        assertEquals("December", JalaliCalendar.GREGORIAN_MONTHS_EN[11])
    }
}
