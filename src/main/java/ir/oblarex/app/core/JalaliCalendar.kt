package ir.oblarex.app.core

import java.time.LocalDate
import java.time.YearMonth

/**
 * Jalali (Solar Hijri) calendar arithmetic and names. Conversions go through the epoch day of
 * java.time, and leap years follow the 33-year arithmetic cycle, which matches the official
 * calendar for 1178..1634.
 */
object JalaliCalendar {
    val JALALI_MONTHS = listOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند",
    )
    val GREGORIAN_MONTHS_FA = listOf(
        "ژانویه", "فوریه", "مارس", "آوریل", "مه", "ژوئن",
        "ژوئیه", "اوت", "سپتامبر", "اکتبر", "نوامبر", "دسامبر",
    )
    val GREGORIAN_MONTHS_EN = listOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December",
    )

    /** The Persian week starts on Saturday: index 0 is شنبه, 6 is جمعه. */
    val WEEKDAYS_FA = listOf(
        "شنبه", "یک\u200cشنبه", "دوشنبه", "سه\u200cشنبه", "چهارشنبه", "پنج\u200cشنبه", "جمعه",
    )

    /** Epoch day (days since 1970-01-01) of the day before 1 Farvardin of year 1. */
    private const val EPOCH_DAY_BEFORE_YEAR_1 = -492_269L

    /** Index in [WEEKDAYS_FA] of a Gregorian date: Saturday (ISO 6) gives 0, Friday (ISO 5) gives 6. */
    fun weekdayIndex(gy: Int, gm: Int, gd: Int): Int =
        (LocalDate.of(gy, gm, gd).dayOfWeek.value + 1) % 7

    private fun isLeapJalali(jy: Int): Boolean = Math.floorMod(25L * jy + 11, 33L) < 8

    private fun jalaliMonthLength(jy: Int, jm: Int): Int = when {
        jm <= 6 -> 31
        jm <= 11 -> 30
        else -> if (isLeapJalali(jy)) 30 else 29
    }

    // Day before 1 Farvardin of jy, as an epoch day.
    private fun yearStart(jy: Int): Long =
        EPOCH_DAY_BEFORE_YEAR_1 + 365L * (jy - 1) + Math.floorDiv(8L * jy + 21, 33L)

    fun jalaliToGregorian(jy: Int, jm: Int, jd: Int): Triple<Int, Int, Int> {
        // The first six months have 31 days and the next ones 30.
        val dayOfYear = if (jm <= 6) 31 * (jm - 1) else 30 * (jm - 1) + 6
        val g = LocalDate.ofEpochDay(yearStart(jy) + dayOfYear + jd)
        return Triple(g.year, g.monthValue, g.dayOfMonth)
    }

    fun gregorianToJalali(gy: Int, gm: Int, gd: Int): Triple<Int, Int, Int> {
        // Days since 1 Farvardin of year 1; the year estimate is exact under the 33-year cycle.
        val days = LocalDate.of(gy, gm, gd).toEpochDay() - EPOCH_DAY_BEFORE_YEAR_1 - 1
        val jy = (1 + Math.floorDiv(33L * days + 3, 12_053L)).toInt()
        val dayOfYear = (days - (yearStart(jy) - EPOCH_DAY_BEFORE_YEAR_1)).toInt()
        val jm = if (dayOfYear < 186) dayOfYear / 31 + 1 else (dayOfYear - 6) / 30 + 1
        val jd = dayOfYear - (if (jm <= 6) 31 * (jm - 1) else 30 * (jm - 1) + 6) + 1
        return Triple(jy, jm, jd)
    }

    /** Month 1..12 and a day that exists in that month (30 Esfand only in leap years). */
    fun isValidJalali(jy: Int, jm: Int, jd: Int): Boolean =
        jy >= 1 && jm in 1..12 && jd in 1..jalaliMonthLength(jy, jm)

    fun isValidGregorian(gy: Int, gm: Int, gd: Int): Boolean =
        gy >= 1 && gm in 1..12 && gd in 1..YearMonth.of(gy, gm).lengthOfMonth()

    /** Today's Jalali date as (year, month, day). */
    fun todayJalali(): Triple<Int, Int, Int> {
        val t = LocalDate.now()
        return gregorianToJalali(t.year, t.monthValue, t.dayOfMonth)
    }
}
