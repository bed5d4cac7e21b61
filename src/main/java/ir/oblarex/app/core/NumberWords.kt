/*
 * Pulls numbers out of free text, reading both digit runs and number words. allNumbers walks the
 * tokens once. Unit words add to a pending value, scale words fold that value into a running
 * total, and one result is emitted each time a number ends. firstNumber and isNumberToken build on
 * the same lookup tables.
 */
package ir.oblarex.app.core

object NumberWords {
    /**
     * Word values added to the pending value; several words map to the same value.
     */
    private val UNITS: Map<String, Long> = mapOf(
        "" to 0L, "" to 1L, "" to 1L, "" to 2L, "" to 3L, "" to 4L, "" to 4L,
        "" to 5L, "" to 5L, "\u0634\u0634" to 6L, "" to 6L, "" to 7L, "" to 8L, "" to 9L,
        "" to 10L, "" to 11L, "" to 12L, "" to 13L, "" to 14L, "" to 14L,
        "" to 15L, "" to 15L, "" to 16L, "" to 16L, "" to 17L, "" to 17L,
        "" to 18L, "" to 18L, "" to 19L,
        "" to 20L, "" to 30L, "" to 40L, "" to 40L, "" to 50L, "" to 60L,
        "" to 70L, "" to 80L, "" to 90L,
        "" to 100L, "" to 100L, "" to 200L, "" to 300L, "" to 400L,
        "" to 500L, "" to 500L, "" to 600L, "" to 600L, "" to 700L,
        "" to 700L, "" to 800L, "" to 800L, "" to 900L,
    )
    /**
     * Scale words multiply the pending value, or 1 when nothing is pending, into the running
     * total.
     */
    private val SCALES: Map<String, Long> = mapOf(
        "" to 1_000L, "" to 1_000L,
        "" to 1_000_000L, "" to 1_000_000L, "" to 1_000_000L,
        "" to 1_000_000_000L, "" to 1_000_000_000L, "" to 1_000_000_000L,
        "" to 1_000_000_000_000L, "" to 1_000_000_000_000L,
    )
    /**
     * Tokens that close a number in progress without adding to it.
     */
    private val IGNORE: Set<String> = setOf(
        "", "", "", "",
        "", "",
        "", "", "",
        "", "",
    )

    /**
     * Matches the same token kinds that allNumbers adds to a number, including plain decimals such
     * as 12 or 3.5.
     */
    fun isNumberToken(token: String): Boolean = token in UNITS || token in SCALES ||
        token == "" || token.matches(Regex("^[0-9]+([.][0-9]+)?$"))

    /**
     * Returns null when the text holds no number.
     */
    fun firstNumber(text: String): Double? = allNumbers(text).firstOrNull()

    // Reads digit and word numbers in order; a scale word multiplies the pending value into the total,
    // and any unrelated word ends the current number.
    fun allNumbers(text: String): List<Double> {
        // Commas are dropped first, so grouped digits like 1,200 read as 1200.
        val tokens = text.replace(",", "").split(*charArrayOf()).filter { it.isNotBlank() }
        val out = ArrayList<Double>()
        // total holds the sums already scaled, current the pending value below the next scale,
        // seen whether anything has counted, and digitsRun whether the last token was digits.
        var total = 0.0
        var current = 0.0
        var seen = false
        var digitsRun = false

        // Emits total plus the pending value only if a number was started, then resets all state
        // for the next number.
        fun flush() {
            if (seen) out.add(total + current)
            current = 0.0; total = 0.0; seen = false; digitsRun = false
        }

        for (tokenRaw in tokens) {
            val token = tokenRaw.trim(*charArrayOf())
            if (token.isEmpty() || token == "") continue
            if (token in IGNORE) {
                // An ignored token still ends the current number.
                if (seen) flush()
                continue
            }
            when {
                token == "" -> {
                    current += 0.5; seen = true; digitsRun = false
                }
                token.matches(Regex("^[0-9]+([.][0-9]+)?$")) -> {
                    // Two digit tokens in a row are separate numbers, so "12 30" yields 12 and 30
                    // rather than 42.
                    if (digitsRun) flush()
                    current += token.toDouble(); seen = true; digitsRun = true
                }
                token in UNITS -> {
                    current += UNITS.getValue(token).toDouble(); seen = true; digitsRun = false
                }
                token in SCALES -> {
                    val s = SCALES.getValue(token).toDouble()
                    // Example: 3 and then the 1,000 scale gives coef 3 and total 3000, and current
                    // is reset; a following 5 leaves current at 5, and flush emits 3005.
                    val coef = if (current == 0.0) 1.0 else current
                    total += coef * s
                    current = 0.0; seen = true; digitsRun = false
                }
                else -> { if (seen) flush() }
            }
        }
        // Emits a number that runs to the end of the text.
        flush()
        return out
    }
}
