package ir.oblarex.app.core

import java.util.Locale

/** Persian text, digits, and number formatting helpers. */
object PersianText {
    private const val FA_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
    private const val AR_DIGITS = "٠١٢٣٤٥٦٧٨٩"

    /**
     * Normalize Persian and Arabic digits to plain ASCII digits
     * so user quotes like "۴۲۶" become "426". The classic
     * Arabic letters ي/ك/ة are folded to their Persian forms.
     */
    fun normalize(input: String): String {
        val sb = StringBuilder(input.length)
        for (c in input) {
            when {
                // Position in the digit string equals the digit value, so '۴' at index 4 becomes
                // '0' + 4 = '4'.
                FA_DIGITS.indexOf(c) >= 0 -> sb.append('0' + FA_DIGITS.indexOf(c))
                AR_DIGITS.indexOf(c) >= 0 -> sb.append('0' + AR_DIGITS.indexOf(c))
                c == 'ي' -> sb.append('ی')
                c == 'ك' -> sb.append('ک')
                c == 'ة' -> sb.append('ه')
                // Joiners and direction marks become spaces so words split; the collapse below
                // merges any runs.
                c == '‌' || c == '‏' || c == '‎' -> sb.append(' ') // ZWNJ / RLM / LRM
                // The decimal separator becomes a point, so "۲٫۵" reads as 2.5; the comma becomes a
                // space.
                c == '٫' -> sb.append('.') // decimal sep
                c == '،' -> sb.append(' ') // comma
                else -> sb.append(c)
            }
        }
        // Collapses every whitespace run, including ones added above, to one space, then trims the
        // ends.
        return sb.toString().replace(Regex("\\s+"), " ").trim()
    }

    /** Convert ASCII digits to Persian digits for display. */
    fun toFaDigits(s: String): String {
        val out = StringBuilder(s.length)
        for (ch in s) {
            // Any non-ASCII-digit char gives i outside 0..9 and passes through unchanged.
            val i = ch - '0'
            out.append(if (i in 0..9) FA_DIGITS[i] else ch)
        }
        return out.toString()
    }

    /** Thousands-separated, rounded amount. decimals controls precision. */
    fun money(value: Double, decimals: Int = 0): String {
        // Math.round rounds half up: 2.5 gives 3, -2.5 gives -2. With decimals above 0 the value is
        // rounded to that many places first, so 9.999 with 2 places gives 10, not 9.
        val scale = Math.pow(10.0, decimals.toDouble())
        val rounded = Math.round(value * scale) / scale
        val neg = rounded < 0
        val abs = kotlin.math.abs(rounded)
        val intPart = abs.toLong()
        val s = buildString {
            val n = intPart.toString()
            var count = 0
            // Digits go right to left with a comma after every third except the leading one, then
            // get reversed: 1234567 gives "1,234,567".
            for (i in n.length - 1 downTo 0) {
                append(n[i])
                count++
                if (count % 3 == 0 && i > 0) append(',')
            }
        }.reversed()
        val frac = if (decimals > 0) {
            val f = String.format(Locale.US, "%." + decimals + "f", abs - intPart).substringAfter('.')
            // Trailing zeros are dropped, and an all-zero fraction drops the point too, e.g. "50"
            // becomes ".5".
            if (f.trimEnd('0').isNotEmpty()) "." + f.trimEnd('0') else ""
        } else ""
        // The sign is added back after grouping the absolute value.
        val full = if (neg) "-$s$frac" else s + frac
        return toFaDigits(full)
    }

    fun pad2(n: Int): String = toFaDigits(if (n < 10) "0$n" else n.toString())
}
