package ir.oblarex.app.core

import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReminderParserTest {
    // Thursday 17 December 2026 (26 Azar 1405), 10:00.
    private val now = LocalDateTime.of(2026, 12, 17, 10, 0)
    private fun at(text: String, now: LocalDateTime = this.now) = ReminderParser.parse(text, now).at
    private fun day(d: Int, h: Int, m: Int = 0, month: Int = 12, year: Int = 2026) = LocalDateTime.of(year, month, d, h, m)

    @Test
    fun relativeOffsetsCountFromNowOnWholeMinutes() {
        val p = ReminderParser.parse("یادم بنداز ۲ ساعت دیگه آب بخورم", now.withSecond(45))
        assertEquals(day(17, 12), p.at)
        assertEquals("آب بخورم", p.title)
        assertTrue(p.hadTime)
        assertEquals(day(17, 10, 30), at("نیم ساعت دیگه چای"))
        // A leading number counts quarters or adds to the half.
        assertEquals(day(17, 10, 45), at("۳ ربع ساعت دیگه چای"))
        assertEquals(day(17, 12, 30), at("۲ و نیم ساعت دیگه چای"))
        // Nothing but the offset: a generic title.
        val bare = ReminderParser.parse("۱۰ دقیقه دیگه", now)
        assertEquals(day(17, 10, 10), bare.at)
        assertEquals("یادآوری", bare.title)
    }

    @Test
    fun clockTimesRollForwardOnlyWithoutADay() {
        val p = ReminderParser.parse("فردا ساعت ۱۰ جلسه", now)
        assertEquals(day(18, 10), p.at)
        assertEquals("جلسه", p.title)
        assertTrue(p.hadTime && p.hadDate)
        assertEquals(day(18, 14, 30), at("فردا ۱۴:۳۰ دکتر"))
        // A passed small hour takes the evening, and the next morning once the evening has passed.
        assertEquals(day(17, 20), at("ساعت ۸ جلسه"))
        assertEquals(day(18, 8), at("ساعت ۸ جلسه", day(17, 21)))
        // Hours 1 to 6 without a period word are afternoon hours.
        assertEquals(day(17, 17), at("ساعت ۵ زنگ بزن به حسابدار"))
    }

    @Test
    fun periodWordsSetTheHour() {
        assertEquals(day(18, 5), at("ساعت ۵ صبح ورزش"))
        val noon = ReminderParser.parse("۲ ظهر ناهار", now)
        assertEquals(day(17, 14), noon.at)
        assertEquals("ناهار", noon.title)
        assertEquals(day(17, 22), at("امشب ساعت ۱۰ قرار"))
        assertEquals(day(18, 9), at("فردا صبح نان"))
        assertEquals(day(18, 0), at("ساعت ۱۲ نصف شب"))
        assertEquals(day(18, 0), at("ساعت ۱۲ شب"))
    }

    @Test
    fun weekdaysNameTheComingDay() {
        val p = ReminderParser.parse("یادم بنداز سه شنبه زنگ بزنم به دکتر", now)
        assertEquals(day(22, 9), p.at)
        assertEquals("زنگ بزنم به دکتر", p.title)
        assertFalse(p.hadTime)
        assertTrue(p.hadDate)
        // Today's own weekday is today; with "دیگه" it is a week later.
        assertEquals(day(17, 9), at("پنج‌شنبه جلسه"))
        assertEquals(day(24, 9), at("پنجشنبه دیگه جلسه"))
    }

    @Test
    fun writtenDatesAndAnniversaries() {
        val due = ReminderParser.parse("قسط ۱۴۰۶/۰۱/۱۵", now)
        assertEquals(day(4, 9, month = 4, year = 2027), due.at)
        assertEquals("قسط", due.title)
        assertFalse(due.yearly)
        // A passed date stays where it is, unless it is an anniversary, which moves a Jalali year on.
        assertEquals(day(16, 9, month = 11), at("قسط ۱۴۰۵/۰۸/۲۵"))
        val birthday = ReminderParser.parse("تولد علی ۱۴۰۵/۰۸/۲۵", now)
        assertEquals(day(16, 9, month = 11, year = 2027), birthday.at)
        assertEquals("تولد علی", birthday.title)
        assertTrue(birthday.yearly)
        // A birth year decades back still gives the coming birthday.
        assertEquals(day(16, 9, month = 11, year = 2027), at("تولد علی ۱۳۷۰/۰۸/۲۵"))
        assertEquals(day(30, 20, month = 4, year = 2027), at("سالگرد ازدواج ۱۴۰۶/۰۲/۱۰ ساعت ۸ شب"))
    }

    @Test
    fun leftoverTextBecomesTheTitle() {
        val task = ReminderParser.parse("خرید شیر", now)
        assertEquals("خرید شیر", task.title)
        assertNull(task.at)
        assertFalse(task.hadTime || task.hadDate || task.yearly)
        // Fillers and a leading "برای" go; an anniversary word without a date makes no yearly item.
        assertEquals("جلسه", ReminderParser.parse("یادم بنداز که فردا ساعت ۱۰ برای جلسه", now).title)
        assertFalse(ReminderParser.parse("تولد مادر", now).yearly)
    }
}
