package ir.oblarex.app.legal

import ir.oblarex.app.core.PersianText

/**
 * تمیزکاری متن برای نمایش در نمای قانون.
 * حروف عربی (ك، ي) را به فارسی برمی‌گرداند، کاراکترهای نامرئیِ مزاحمِ جهت‌دهی را
 * حذف می‌کند، فاصله‌ها و تب‌های پشت‌سرهم را یکی و دو سر متن را کوتاه می‌کند
 * و ارقام را فارسی می‌کند.
 */
object LegalText {

    fun display(s: String): String {
        val out = StringBuilder(s.length)
        for (ch in s) {
            // Arabic yeh and kaf become their Persian forms. RLE, PDF, LRM and RLM are dropped,
            // and every other character is kept.
            when (ch) {
                '\u064A' -> out.append('\u06CC')   // ي → ی
                '\u0643' -> out.append('\u06A9')   // ك → ک
                '\u202B', '\u202C',      // کاراکترهای جهت RLE/PDF
                '\u200E', '\u200F' -> { /* LRM/RLM: مزاحم، حذف */ }
                else -> out.append(ch)
            }
        }
        // فاصله‌ها و تب‌های پشت‌سرهم را یکی کن و دو سر را کوتاه کن؛ رقمِ انگلیسی → فارسی
        val cleaned = out.toString()
        // Only spaces and tabs collapse, so inner line breaks survive. trim still strips edge
        // newlines.
        return PersianText.toFaDigits(cleaned.replace(Regex("[ \\t]+"), " ").trim())
    }
}
