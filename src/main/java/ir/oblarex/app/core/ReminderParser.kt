package ir.oblarex.app.core

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.temporal.ChronoUnit

/**
 * Farsi reminder parser: reads a date, a time of day and the remaining reminder text out of
 * a single utterance.
 *
 * Handles phrasings such as:
 *   "یادم بنداز تولد ۱۴۰۵ مهر ۲۵"              -> a date
 *   "یادم بنداز ۲ ساعت دیگه آب بخورم"           -> relative time ("N unit دیگه")
 *   "یادم بنداز شنبه زنگ بزنم به دکتر"         -> weekday
 *   "ساعت ۹ قرار دارم"                          -> wall-clock time
 *   "فردا ۱۴:۳۰ دکتر"                           -> tomorrow + digits
 *   "امروز ظهر ناهار"                            -> today + named period
 *   "امشب ساعت ۱۰ قرار"                          -> tonight -> pm
 */
object ReminderParser {

    // Imperative phrasings we strip off before reading the rest as date/time/text.
    private val FILLERS = listOf(
        "یادآوری کن که", "یاداوری کن که", "یادآوری کن", "یاداوری کن",
        "یادم بنداز که", "یادم بنداز", "یادم بینداز", "یادم بیار که", "یادم بیار", "یادم بیاور",
        "یادم باشه که", "یادم باشه", "یادم باشد", "به من بگو که", "به من بگو", "بهم بگو که", "بهم بگو",
        "یادآور", "یادآوری", "یاداور", "یاداوری", "لطفا", "لطفاً", "یه یادآور", "یک یادآور",
    )

    // Tokens marking "later / next occurrence" when they follow دقیقه/ساعت/روز/هفته or a weekday.
    private val LATER = setOf("دیگه", "دیگر", "بعد", "آینده", "اینده", "بعدی")

    // Period-of-day words used as hour hints.
    private val MERIDIAN = setOf("صبح", "ظهر", "عصر", "شب", "غروب", "بعدازظهر", "نیمه\u200cشب", "نیمه شب")

    // Month names a date may carry: the Jalali ones plus Gregorian names in Farsi spelling.
    private val MONTHS = JalaliCalendar.JALALI_MONTHS.toList() +
        listOf("امرداد", "ژانویه", "فوریه", "مارس", "آوریل", "آپریل", "مه", "می", "ژوئن",
               "جون", "ژوئیه", "جولای", "اوت", "آگوست", "سپتامبر", "اکتبر", "نوامبر", "دسامبر")

    // Weekday words (index in JalaliCalendar.WEEKDAYS_FA -> java.time.DayOfWeek). The Persian week starts on Saturday.
    private val WEEKDAY_TO_DOW = listOf(
        DayOfWeek.SATURDAY, DayOfWeek.SUNDAY, DayOfWeek.MONDAY, DayOfWeek.TUESDAY,
        DayOfWeek.WEDNESDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY
    )

    private val CLOCK = Regex("^(\\d{1,2})[:.](\\d{2})$")

    // A numeric date separated by slashes or dashes ("۱۲/۰۵/۸۵").
    private val NUMERIC_DATE = Regex("\\d{1,4}\\s*[/\\-]\\s*\\d{1,2}\\s*[/\\-]\\s*\\d{1,4}")

    /**
     * Parse an utterance into a [ParsedReminder], relative to [now].
     * timeFound is true when a time of day or a relative offset was read.
     */
    fun parse(raw: String, now: LocalDateTime = LocalDateTime.now()): ParsedReminder {
        val norm = PersianText.normalize(raw).lowercase()
        var working = " ${norm.replace("\u200c", " ")} "
        // Spaces around each filler restrict matches to whole words. Longer phrases precede their
        // prefixes in FILLERS, so "یادم بنداز که" is removed whole rather than leaving "که".
        for (f in FILLERS) working = working.replace(" $f ", " ")

        // "بعد از ظهر" (afternoon) becomes one meridian word.
        working = working.replace(Regex("\\bبعد از ظهر\\b"), "بعدازظهر")
        // "نصف شب" / "نصفه شب" / "نیمه شب" (midnight) become one meridian word.
        working = working.replace(Regex("\\bنصف شب\\b|\\bنصفه شب\\b|\\bنیمه شب\\b"), "نیمه\u200cشب")
        // "پس فردا" becomes one day word.
        working = working.replace(Regex("\\bپس فردا\\b"), "پسفردا")
        // Two-word weekday names ("سه شنبه") become one token.
        working = working.replace(
            Regex("\\b(سه|پنج|یک|چهار|دو) شنبه\\b"),
        ) { "${it.groupValues[1]}شنبه" }
        working = working.trim()
        val words = working.split(Regex("\\s+")).filter { it.isNotBlank() }.toMutableList()

        // Checked over all words before anything is consumed, and the marker word itself stays in
        // the text.
        val isAnniversary = words.any { it in setOf("تولد", "تولدش", "سالگرد", "سالروز") }
        // Parallel to words. Every step skips consumed indices, and whatever stays unconsumed
        // becomes the reminder text.
        val consumed = BooleanArray(words.size)

        var minutesAhead: Long? = null
        var hour: Int? = null
        var minute = 0
        var meridian: String? = null
        var date: LocalDate? = null

        // 1) relative time:  "N unit دیگه"  /  "ساعت دیگه"  /  "یک ربع دیگه"
        for (i in words.indices) {
            val w = words[i]
            if (w !in setOf("دقیقه", "ساعت")) continue
            val next = words.getOrNull(i + 1) ?: continue
            if (next !in LATER) continue

            var j = i - 1
            val numToks = mutableListOf<String>()
            while (j >= 0 && (NumberWords.isNumberToken(words[j]) ||
                        words[j] in setOf("و", "نیم", "ربع", "یه", "یک"))) {
                numToks.add(0, words[j]); j--
            }
            // Example: "نیم ساعت دیگه" gives 0.5 × 60 = 30 minutes, "۲ ساعت دیگه" gives 120, and a
            // leading number counts quarters ("۳ ربع" gives 45) or adds to the half ("۲ و نیم" gives 150).
            val lead = numToks.takeWhile { it !in setOf("ربع", "نیم", "و") }
            val k = if (lead.isEmpty()) null else NumberWords.firstNumber(lead.joinToString(" "))
            val n = when {
                "ربع" in numToks -> 0.25 * (k ?: 1.0)
                "نیم" in numToks -> 0.5 + (k ?: 0.0)
                numToks.isNotEmpty() -> {
                    val content = numToks.filter { it !in setOf("یه", "یک") }
                    // "یه ساعت دیگه" has only an article, so n = 1. An unreadable number also
                    // falls back to 1.
                    if (content.isEmpty()) 1.0 else NumberWords.firstNumber(numToks.joinToString(" ")) ?: 1.0
                }
                else -> 1.0
            }
            val minutesF = if (w == "ساعت") n * 60.0 else n
            // toLong drops any fraction of a minute.
            minutesAhead = minutesF.toLong()
            // With no number tokens j + 1 equals i, so only the unit and the marker are consumed.
            for (k in j + 1..i + 1) consumed[k] = true   // the number + ساعت/دقیقه + دیگه
            break
        }

        // 2) wall-clock time: digits ("۱۴:۳۰"), then "ساعت" + spoken number, then a number
        //    followed by a period-of-day word.
        if (minutesAhead == null) {
            for (i in words.indices) {
                if (consumed[i]) continue
                val m = CLOCK.find(words[i])
                if (m != null) {
                    val h = m.groupValues[1].toInt(); val mm = m.groupValues[2].toInt()
                    // 24 is accepted here and becomes midnight through h % 24 in step 6.
                    if (h in 0..24 && mm in 0..59) {
                        hour = h; minute = mm
                        consumed[i] = true
                        // The preceding "ساعت" is consumed so the spoken-number fallback cannot
                        // read it again.
                        if (i > 0 && words[i - 1] == "ساعت") consumed[i - 1] = true
                        break
                    }
                }
            }
            if (hour == null) {
                // Only the first "ساعت" is tried, and only if it is still unconsumed.
                val index = words.indexOf("ساعت").takeIf { it >= 0 && !consumed[it] }
                if (index != null) {
                    // Up to seven number tokens after "ساعت" form the clock window.
                    consumed[index] = true
                    val suffix = mutableListOf<String>()
                    for (j in index + 1 until words.size) {
                        if (j > index + 7 || consumed[j]) break
                        val value = words[j]
                        if (NumberWords.isNumberToken(value) ||
                            value in setOf("و", "نیم", "ربع", "دقیقه", "کم")
                        ) {
                            suffix.add(value)
                            consumed[j] = true
                        } else {
                            break
                        }
                    }
                    // A trailing "و" belongs to the text, not to the time.
                    while (suffix.isNotEmpty() && suffix.last() == "و") {
                        // Suffix tokens are contiguous from index + 1, so index + suffix.size is
                        // the position of the trailing "و" being released back to the text.
                        consumed[index + suffix.size] = false
                        suffix.removeAt(suffix.size - 1)
                    }
                    val parsed = parseWindow(suffix)
                    if (parsed != null) {
                        hour = parsed.first
                        minute = parsed.second
                    } else {
                        // An unreadable window releases "ساعت" as well, so a sentence where the
                        // word is not a clock time keeps it in the text.
                        consumed[index] = false
                    }
                }
            }

            // A number followed by a day period names the hour without the word "ساعت":
            // "پنج عصر نماز". Only used when no clock time was found.
            if (hour == null) {
                for (i in 0 until words.size - 1) {
                    // The day word is left unconsumed so step 3 still reads it as the meridian.
                    if (consumed[i] || !NumberWords.isNumberToken(words[i]) || words[i + 1] !in MERIDIAN) continue
                    val h = NumberWords.firstNumber(words[i])?.toInt() ?: continue
                    if (h in 0..24) { hour = h; consumed[i] = true; break }
                }
            }
        }

        // 3) meridian (period-of-day hint): صبح/ظهر/عصر/شب/غروب/بعدازظهر; امشب -> شب
        for (i in words.indices) {
            if (consumed[i] || words[i] !in MERIDIAN) continue
            meridian = words[i]; consumed[i] = true; break
        }

        // 4) date cues: the first one found wins
        for (i in words.indices) {
            if (consumed[i]) continue
            val w = words[i]
            val next = words.getOrNull(i + 1)

            when {
                w == "امروز" -> { date = now.toLocalDate(); consumed[i] = true }
                // Step 3 has already run, so an explicit period word wins over the default "شب".
                w == "امشب" -> { date = now.toLocalDate(); if (meridian == null) meridian = "شب"; consumed[i] = true }
                w == "فردا" -> { date = now.toLocalDate().plusDays(1); consumed[i] = true }
                w == "پسفردا" -> { date = now.toLocalDate().plusDays(2); consumed[i] = true }

                // "هفته دیگه": a week from today.
                w == "هفته" && next in LATER -> {
                    date = now.toLocalDate().plusDays(7)
                    // next is non-null here, so i + 1 is a valid index.
                    consumed[i] = true; consumed[i + 1] = true
                }
                w == "روز" && next in LATER -> {
                    var j = i - 1; val nums = mutableListOf<String>()
                    // Stops at a consumed word, so a number already taken as a clock time is not
                    // reused as a day count.
                    while (j >= 0 && !consumed[j] && (NumberWords.isNumberToken(words[j]) || words[j] == "و")) { nums.add(0, words[j]); j-- }
                    val n = if (nums.isEmpty()) 1 else (NumberWords.firstNumber(nums.joinToString(" ")) ?: 1.0).toInt()
                    date = now.toLocalDate().plusDays(n.toLong())
                    for (k in j + 1..i + 1) consumed[k] = true
                }
                else -> {
                    val wi = JalaliCalendar.WEEKDAYS_FA.indexOfFirst { weekday ->
                        weekday.replace("\u200c", "") == w.replace("\u200c", "")
                    }
                    if (wi >= 0) {
                        consumed[i] = true
                        var d = now.toLocalDate()
                        val target = WEEKDAY_TO_DOW[wi]
                        // Takes at most six steps. Today's own weekday yields today.
                        while (d.dayOfWeek != target) d = d.plusDays(1)
                        date = d
                        val hasLater = next in LATER
                        if (hasLater) consumed[i + 1] = true
                        // A leading "این" is part of the weekday phrase; a later-marker on
                        // today's weekday means the same day next week.
                        val afterThis = words.getOrNull(i - 1) == "این"
                        if (afterThis) consumed[i - 1] = true
                        // "شنبه دیگه" said on a Saturday means next Saturday. On other days the
                        // marker is only consumed and the coming occurrence is kept.
                        if (hasLater && date == now.toLocalDate()) date = date!!.plusDays(7)
                    }
                }
            }
            if (date != null) break
        }

        // 5) written date ("۱۴۰۵ مهر ۲۵", "۲۵ خرداد", "۱۲/۰۵/۸۵"): when the leftover words carry a
        //    month name or a numeric date, run the date parser over them. An anniversary
        //    that has already passed this year moves to the next year.
        if (date == null) {
            val leftIdx = words.indices.filter { !consumed[it] }
            val leftJoined = leftIdx.joinToString(" ") { words[it] }
            // removeSuffix lets "مهرماه" match "مهر".
            val hasMonth = leftIdx.any { words[it].removeSuffix("ماه") in MONTHS }
            val hasPersianDate = hasMonth || NUMERIC_DATE.containsMatchIn(leftJoined)
            if (hasPersianDate) {
                // The whole leftover text, reminder words included, goes to the date parser.
                val parsed = DateParser.parse(leftJoined)
                if (parsed is DateResult.Ok) {
                    date = LocalDate.of(parsed.date.gy, parsed.date.gm, parsed.date.gd)
                    // A past anniversary moves on a Jalali year at a time, same month and day, until
                    // it is no longer past, converted back to Gregorian.
                    var jy = parsed.date.jy
                    while (isAnniversary && date!!.isBefore(now.toLocalDate())) {
                        val ny = JalaliCalendar.jalaliToGregorian(++jy, parsed.date.jm, parsed.date.jd)
                        date = LocalDate.of(ny.first, ny.second, ny.third)
                    }
                    // consume the month token and the numbers around it, so they don't leak into text
                    val mIdx = leftIdx.firstOrNull { words[it].removeSuffix("ماه") in MONTHS }
                    if (mIdx != null) {
                        consumed[mIdx] = true
                        var b = mIdx - 1
                        // Numbers on both sides of the month are consumed, so in "۱۴۰۵ مهر ۲۵" the
                        // year and the day leave the text together with "مهر".
                        while (b >= 0 && !consumed[b] && (NumberWords.isNumberToken(words[b]) || words[b] == "و")) { consumed[b] = true; b-- }
                        var f = mIdx + 1
                        while (f < words.size && !consumed[f] && (NumberWords.isNumberToken(words[f]) || words[f] == "و")) { consumed[f] = true; f++ }
                    }
                    // and consume numeric date tokens
                    leftIdx.filter { NUMERIC_DATE.containsMatchIn(words[it]) }.forEach { consumed[it] = true }
                }
            }
        }

        // 6) resolve a time-of-day
        val timeFound: Boolean
        val fireAt: LocalDateTime?
        when {
            minutesAhead != null -> {
                // Seconds are dropped, so the reminder fires on a whole minute.
                fireAt = now.plusMinutes(minutesAhead).truncatedTo(ChronoUnit.MINUTES)
                timeFound = true
            }
            hour != null || meridian != null -> {
                var h = if (hour != null) {
                    resolveMeridian(hour, meridian)
                } else when (meridian) {
                    "صبح" -> 9; "ظهر" -> 12; "عصر" -> 17; "شب" -> 20; "بعدازظهر" -> 15; "غروب" -> 17; else -> 0
                }
                var dd = date ?: now.toLocalDate()
                var t = LocalDateTime.of(dd, LocalTime.of(h % 24, minute))
                // Only a time with no day cue rolls forward. With an explicit date the moment is
                // kept even if it has passed.
                if (date == null) {
                    if (t.isAfter(now)) {
                        // same day, still ahead
                    } else if (meridian == null && hour != null && hour < 12) {
                        // bare small hour already passed -> ambiguous am/pm, prefer the evening slot
                        val pm = LocalDateTime.of(dd, LocalTime.of((hour + 12) % 24, minute))
                        // Example: at 10:00, "ساعت ۸" gives 08:00, already past, so 20:00 today is
                        // used. At 21:00 both have passed and 08:00 tomorrow is used.
                        t = if (pm.isAfter(now)) pm else t.plusDays(1)
                    } else {
                        // genuinely passed today -> schedule tomorrow instead of an hour ago
                        t = t.plusDays(1)
                    }
                }
                fireAt = t; timeFound = true
            }
            // A date without a time fires at 09:00 and reports timeFound as false.
            date != null -> { fireAt = LocalDateTime.of(date, LocalTime.of(9, 0)); timeFound = false }
            else -> { fireAt = null; timeFound = false }
        }

        // 7) strip leftover filler words and build the clean text
        var remaining = words.indices.filter { !consumed[it] }.map { words[it] }
        val junk = setOf("که", "برای", "و", "،", "به")
        while (remaining.isNotEmpty() && remaining.first() in junk) remaining = remaining.drop(1)
        while (remaining.isNotEmpty() && remaining.last() in setOf("و", "،")) remaining = remaining.dropLast(1)
        var textOut = remaining.joinToString(" ").trim(' ', '\u060C', ',', '.', '!')
        // With nothing left, a scheduled reminder gets a generic label, and an unscheduled one
        // keeps the raw input.
        if (textOut.isBlank()) textOut = if (fireAt != null) "یادآوری" else raw.trim()

        return ParsedReminder(
            title = textOut,
            at = fireAt,
            hadTime = timeFound,
            hadDate = date != null,
            yearly = isAnniversary && fireAt != null
        )
    }

    // Reads an hour and minute from the number tokens after "ساعت" ("هفت و ده دقیقه", "هشت و نیم", "ربع کم نه").
    private fun parseWindow(window: List<String>): Pair<Int, Int>? {
        if (window.isEmpty()) return null
        val joined = window.joinToString(" ")
        var h: Int; var mi = 0
        if ("دقیقه" in window) {
            // Splitting on " و " separates hour from minutes: "هفت و ده دقیقه" gives 7:10.
            val parts = joined.split(" و ")
            h = NumberWords.firstNumber(parts[0])?.toInt() ?: return null
            val mpart = parts.drop(1).mapNotNull { NumberWords.firstNumber(it) }.firstOrNull()
            if (mpart != null) mi = mpart.toInt()
            // Example: "هشت و ده دقیقه کم" gives 8 − 1 = 7 and 60 − 10 = 50, so 7:50.
            if ("کم" in window) { h -= 1; mi = 60 - mi }
        } else {
            // نیم and ربع are removed so they are not read as the hour. "ربع کم نه" gives 8:45.
            h = NumberWords.firstNumber(joined.replace("نیم", "").replace("ربع", ""))?.toInt() ?: return null
            if ("ربع" in window && "کم" in window) { h -= 1; mi = 45 } else if ("ربع" in window) mi = 15 else if ("نیم" in window) mi = 30
        }
        // Hour 0 minus one wraps to 23.
        if (h < 0) h += 24
        // A "کم" with no minutes leaves mi = 60, so the window is rejected.
        return if (h in 0..24 && mi in 0..59) h to mi else null
    }

    private fun resolveMeridian(h: Int, mer: String?): Int {
        // With no period word, hours 1 to 6 are taken as afternoon: "ساعت ۵" gives 17. Under "ظهر"
        // only hours up to 4 shift, so "۲ ظهر" gives 14 and "۱۲ ظهر" stays 12.
        if (mer == null) return if (h in 1..6) h + 12 else h
        return when (mer) {
            "ظهر" -> if (h <= 4) h + 12 else h
            "عصر", "غروب", "بعدازظهر" -> if (h < 12) h + 12 else h
            "شب" -> if (h == 12) 0 else if (h < 12) h + 12 else h
            "نیمه\u200cشب" -> if (h == 12) 0 else h
            "صبح" -> if (h == 12) 0 else h
            else -> h
        }
    }
}
