/*
 * Holds one day in both Jalali and Gregorian fields, along with the calendar it came from and an
 * optional hint. The factory methods take one calendar's fields and fill in the other by
 * conversion through JalaliCalendar. A date built through them therefore describes the same day in
 * both triples. The getters format either side for display, with Persian digits or English text.
 */
package ir.oblarex.app.core

import java.time.LocalDate

data class ParsedDate(
    val jy: Int,
    val jm: Int,
    val jd: Int,
    val gy: Int,
    val gm: Int,
    val gd: Int,
    val source: CalendarKind,
    val hint: String? = null,
) {
    /**
     * The weekday is derived from the Gregorian fields only.
     */
    val weekday: String get() = JalaliCalendar.WEEKDAYS_FA[JalaliCalendar.weekdayIndex(gy, gm, gd)]
    /**
     * Month names are indexed with jm - 1, so months are 1-based; a month of 0 would index -1 and
     * throw.
     */
    val jalaliLong: String
        get() = "${PersianText.toFaDigits(jd.toString())} ${JalaliCalendar.JALALI_MONTHS[jm - 1]} ${PersianText.toFaDigits(jy.toString())}"
    val jalaliNumeric: String
        get() = "${PersianText.toFaDigits(jy.toString())}/${PersianText.pad2(jm)}/${PersianText.pad2(jd)}"
    val gregorianLongFa: String
        get() = "${PersianText.toFaDigits(gd.toString())} ${JalaliCalendar.GREGORIAN_MONTHS_FA[gm - 1]} ${PersianText.toFaDigits(gy.toString())}"
    val gregorianLongEn: String
        get() = "$gd ${JalaliCalendar.GREGORIAN_MONTHS_EN[gm - 1]} $gy"
    val gregorianNumeric: String
        get() = "${PersianText.toFaDigits(gy.toString())}/${PersianText.pad2(gm)}/${PersianText.pad2(gd)}"
    val jalaliMonthName: String get() = JalaliCalendar.JALALI_MONTHS[jm - 1]
    val gregorianMonthNameFa: String get() = JalaliCalendar.GREGORIAN_MONTHS_FA[gm - 1]
    val gregorianMonthNameEn: String get() = JalaliCalendar.GREGORIAN_MONTHS_EN[gm - 1]

    override fun toString(): String =
        "ParsedDate(jy=" + jy + "" + jm + "" + jd + "" + gy + "" + gm + "" + gd +
            ", source=" + source + ", hint=" + hint + ")"

    companion object {
        fun fromJalali(jy: Int, jm: Int, jd: Int, hint: String? = null): ParsedDate {
            // Destructures the conversion result as year, month, day in that order.
            val (gy, gm, gd) = JalaliCalendar.jalaliToGregorian(jy, jm, jd)
            return ParsedDate(jy, jm, jd, gy, gm, gd, CalendarKind.JALALI, hint)
        }

        fun fromGregorian(gy: Int, gm: Int, gd: Int, hint: String? = null): ParsedDate {
            val (jy, jm, jd) = JalaliCalendar.gregorianToJalali(gy, gm, gd)
            return ParsedDate(jy, jm, jd, gy, gm, gd, CalendarKind.GREGORIAN, hint)
        }

        /**
         * Reads the system clock in the default time zone and converts from Gregorian, so the
         * result is tagged GREGORIAN.
         */
        fun today(): ParsedDate {
            val t = LocalDate.now()
            return fromGregorian(t.year, t.monthValue, t.dayOfMonth)
        }
    }
}
