/*
 * Turns free Persian or English date text into a DateResult, trying in order relative words, a
 * Hijri-lunar refusal, a three-part numeric date, a month name with numbers, and finally the first
 * three numbers in the text. Calendar hints are found once in parse and passed into the numeric
 * and three-number paths. The month-name path uses the calendar of the name it found instead.
 * Every path ends in assemble, which picks the calendar, expands short years and validates through
 * JalaliCalendar before building a ParsedDate.
 */
package ir.oblarex.app.core

import java.time.LocalDate

/**
 * Parses a Persian date as spoken or typed, Jalali or Gregorian: relative
 * words ("امروز", "فردا", ...), numeric dates such as "۱۴۰۵/۰۹/۲۴" or
 * "24/9/1405", a month name with numbers, or three spelled-out numbers.
 * A calendar hint ("میلادی"/"شمسی") decides the calendar when present.
 */
object DateParser {

    fun parse(rawInput: String): DateResult {
        // Lowercasing lets the English month names, hints and "today" match regardless of case.
        val input = PersianText.normalize(rawInput).lowercase()
        if (input.isBlank()) return DateResult.Error("چیزی وارد نشده است.")

        // Relative words are checked before anything else, so any text containing "فردا" becomes
        // tomorrow even if it also holds numbers or a month name.
        relative(input)?.let { return DateResult.Ok(it) }

        if (input.contains("قمری")) {
            return DateResult.Error("فعلاً تقویم هجری قمری پشتیبانی نمی\u200cشود؛ شمسی و میلادی در دسترس\u200cاند.")
        }

        // Explicit calendar hints: the earliest one in the text wins, Jalali on a tie
        val gHit = FORCE_GREGORIAN.mapNotNull { w -> input.indexOf(w).takeIf { it >= 0 } }.minOrNull()
        // Only the first occurrence of each hint word is used; the smallest index per list is that
        // list's position.
        val fHit = FORCE_JALALI.mapNotNull { w -> input.indexOf(w).takeIf { it >= 0 } }.minOrNull()
        val forced =
                when {
                    gHit != null && fHit != null ->
                            if (fHit <= gHit) CalendarKind.JALALI else CalendarKind.GREGORIAN
                    gHit != null -> CalendarKind.GREGORIAN
                    fHit != null -> CalendarKind.JALALI
                    else -> null
                }

        // Pattern 1: numeric components separated by /, -, or . — but not decimals like "41,75"
        numericPattern(input, forced)?.let { return it }

        // Pattern 2: a month name anywhere, with the day and an optional year as numbers.
        monthNamePattern(input)?.let { return it }

        // Pattern 3: the first three numbers as day, month and year.
        val words = NumberWords.allNumbers(input).map { it.toInt() }
        // Numbers are taken in text order as day, month, year, e.g. three spelled numbers 12, 5,
        // 1403 give day 12 of month 5 in 1403, Jalali unless a hint says otherwise.
        if (words.size >= 3) {
            assemble(words[0], words[1], words[2], forced)?.let {
                return DateResult.Ok(it)
            }
        }
        return DateResult.Error(
            "تاریخ را نفهمیدم. مثلاً بگویید «دوازده مرداد هزار و چهارصد و سه» یا «۲۰۲۶/۰۸/۲۴»."
        )
    }

    private fun relative(input: String): ParsedDate? {
        val offset: Long =
                when {
                    // "پس فردا" must be tested before "فردا" because it contains it; the order of
                    // these branches sets which word wins when several appear.
                    input.contains("پس فردا") || input.contains("پسفردا") -> 2
                    input.contains("پریروز") || input.contains("پری روز") -> -2
                    input.contains("فردا") -> 1
                    input.contains("دیروز") -> -1
                    // Unlike the other words, these count only when they are the whole trimmed
                    // input.
                    input.trim() == "امروز" || input.trim() == "الان" || input.trim() == "today" ->
                            0
                    else -> return null
                }
        // The offset is applied to the Gregorian system date, then converted, so relative dates
        // follow the device clock and time zone.
        val today = LocalDate.now().plusDays(offset)
        return ParsedDate.fromGregorian(
                today.year,
                today.monthValue,
                today.dayOfMonth,
                "بر پایه\u200cی تاریخ امروز"
        )
    }

    private fun numericPattern(input: String, forced: CalendarKind?): DateResult? {
        // Only the first separator-joined triple is used, and once one matches, an invalid date is
        // reported here without trying the later patterns.
        val m = NUMERIC.find(input) ?: return null
        val a = m.groupValues[1].toInt()
        val b = m.groupValues[2].toInt()
        val c = m.groupValues[3].toInt()
        // A first part above 31 or written with four digits is a year. "1405/09/24" becomes
        // assemble(24, 9, 1405), while "24/9/1405" is already day first.
        val yearFirst = a > 31 || m.groupValues[1].length == 4
        val kind =
                if (yearFirst) assemble(c, b, a, forced) else assemble(a, b, c, forced)
        return if (kind != null) {
            DateResult.Ok(kind)
        } else {
            DateResult.Error(
                    "تاریخ «${PersianText.toFaDigits(m.value)}» معتبر نیست."
            )
        }
    }

    // Jalali month names plus alternative spellings (the second one uses Arabic yeh)
    private val JALALI_ALIASES =
        JalaliCalendar.JALALI_MONTHS.withIndex().associate { (i, name) -> name to (i + 1) } +
            mapOf("امرداد" to 5, "\u0641\u0631\u0648\u0631\u062f\u064a\u0646" to 1)

    private val GREGORIAN_ALIASES =
            linkedMapOf(
                    "ژانویه" to 1,
                    "ژانویه" to 1,
                    "جنوری" to 1,
                    "january" to 1,
                    "jan" to 1,
                    "فوریه" to 2,
                    "فبریه" to 2,
                    "february" to 2,
                    "feb" to 2,
                    "مارس" to 3,
                    "مارچ" to 3,
                    "march" to 3,
                    "mar" to 3,
                    "آوریل" to 4,
                    "آپریل" to 4,
                    "اپریل" to 4,
                    "april" to 4,
                    "apr" to 4,
                    "مه" to 5,
                    "مای" to 5,
                    "may" to 5,
                    "ژوئن" to 6,
                    "ژوین" to 6,
                    "جون" to 6,
                    "june" to 6,
                    "jun" to 6,
                    "ژوئیه" to 7,
                    "ژولای" to 7,
                    "جولای" to 7,
                    "july" to 7,
                    "jul" to 7,
                    "اوت" to 8,
                    "آگوست" to 8,
                    "اگوست" to 8,
                    "august" to 8,
                    "aug" to 8,
                    "سپتامبر" to 9,
                    "سپتمبر" to 9,
                    "september" to 9,
                    "sep" to 9,
                    "اکتبر" to 10,
                    "اکتوبر" to 10,
                    "october" to 10,
                    "oct" to 10,
                    "نوامبر" to 11,
                    "نومبر" to 11,
                    "november" to 11,
                    "nov" to 11,
                    "دسامبر" to 12,
                    "دسمبر" to 12,
                    "december" to 12,
                    "dec" to 12
            )

    private val FORCE_GREGORIAN = listOf("میلادی", "گرگوری", "مسیحی", "gregorian")
    private val FORCE_JALALI = listOf("شمسی", "خورشیدی", "جلالی", "ایرانی", "jalali", "shamsi")

    /** Three numbers separated by /, - or . (day first or year first). */
    private val NUMERIC = Regex("""(\d{1,4})\s*[/\-.]\s*(\d{1,2})\s*[/\-.]\s*(\d{1,4})""")

    // Longest alias that appears as a whole word, optionally followed by "ماه"
    private fun findMonth(input: String, table: Map<String, Int>): Int? {
        var best: Pair<String, Int>? = null
        for ((name, value) in table) {
            // Aliases no longer than the current best are skipped, so the longest matching alias
            // wins and, at equal length, the earlier table entry is kept.
            if (name.length <= (best?.first?.length ?: 0)) continue
            // The name must be bounded by string ends or non-letter, non-mark characters, so "mar"
            // does not match inside "march"; an attached "ماه" suffix is still accepted.
            val pattern = Regex("""(^|[^\p{L}\p{M}])${Regex.escape(name)}(ماه)?($|[^\p{L}\p{M}])""")
            val hit = pattern.containsMatchIn(input)
            if (hit) best = name to value
        }
        return best?.second
    }

    private fun monthNamePattern(input: String): DateResult? {
        val jalali = findMonth(input, JALALI_ALIASES)
        // Gregorian names are searched only when no Jalali name matched.
        val gregorian = if (jalali == null) findMonth(input, GREGORIAN_ALIASES) else null
        val month = jalali ?: gregorian ?: return null
        // The calendar comes from the month name and is passed to assemble as forced, so hint
        // words are not applied on this path.
        val kind = if (jalali != null) CalendarKind.JALALI else CalendarKind.GREGORIAN

        // Zeros are dropped, so a 0 can never fill the day or year.
        val nums = NumberWords.allNumbers(input).map { it.toInt() }.filter { it > 0 }
        if (nums.isEmpty()) {
            return DateResult.Error(
                    "روز و سال را هم بگویید؛ مثلاً «۱۲ مرداد ۱۴۰۳»."
            )
        }
        var day = 0
        var year = 0
        // The first number above 31 becomes the year and the first one in 1..31 becomes the day.
        // Later ones fill the year only if it is still empty. "12 مرداد 1403" gives day 12, year
        // 1403, and "1403 مرداد 12" gives the same.
        for (n in nums) {
            when {
                n > 31 && year == 0 -> year = n
                day == 0 && n in 1..31 -> day = n
                year == 0 -> year = n
            }
        }
        if (day == 0) return DateResult.Error("روزِ ماه را پیدا نکردم.")
        // A missing year defaults to the current year in the month name's calendar.
        if (year == 0) year = if (kind == CalendarKind.JALALI) JalaliCalendar.todayJalali().first else LocalDate.now().year
        return assemble(day, month, year, kind)?.let {
            DateResult.Ok(it)
        }
                ?: DateResult.Error("این تاریخ در تقویم وجود ندارد.")
    }

    /**
     * Components in, validated parsed date out. Without a forced calendar,
     * years 1500..3800 are taken as Gregorian and others as Jalali; two-digit
     * years are expanded (up to 60 into 1400/2000, otherwise 1300/1900).
     */
    private fun assemble(day: Int, month: Int, yearIn: Int, forced: CalendarKind?): ParsedDate? {
        // This is only a coarse range check; exact month lengths and leap days are left to the
        // isValid calls below.
        if (month !in 1..12 || day !in 1..31) return null
        var kind =
                when {
                    forced != null -> forced
                    yearIn in 1500..3800 -> CalendarKind.GREGORIAN
                    else -> CalendarKind.JALALI
                }
        var year = yearIn
        // Examples: 3 without a hint is Jalali and becomes 1403. 75 becomes 1375. With a Gregorian
        // hint, 26 becomes 2026 and 75 becomes 1975.
        if (year < 100) {
            year +=
                    if (kind == CalendarKind.JALALI) {
                        if (year <= 60) 1400 else 1300
                    } else {
                        if (year <= 60) 2000 else 1900
                    }
        }
        // Hinted calendars are never overridden; only unhinted years are re-checked after
        // expansion.
        if (forced == null) {
            // Without a hint, years after 1600 are Gregorian and years before 1500 are Jalali
            kind = when {
                year > 1600 -> CalendarKind.GREGORIAN
                kind == CalendarKind.GREGORIAN && year < 1500 -> CalendarKind.JALALI
                else -> kind
            }
        }
        // An impossible date yields null, which numericPattern and monthNamePattern report as an
        // error and parse answers with its generic message.
        return if (kind == CalendarKind.JALALI) {
            if (JalaliCalendar.isValidJalali(year, month, day)) {
                ParsedDate.fromJalali(year, month, day)
            } else null
        } else {
            if (JalaliCalendar.isValidGregorian(year, month, day)) {
                ParsedDate.fromGregorian(year, month, day)
            } else null
        }
    }
}
