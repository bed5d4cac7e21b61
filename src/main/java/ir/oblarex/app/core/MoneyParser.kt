package ir.oblarex.app.core

/**
 * Reads a money conversion out of a Persian phrase, typed or spoken: an amount and the source and
 * target currencies, as in «۵۰۰ درهم به تومان» or «پانصد درهم چند تومن میشه». Currencies are
 * named by their Persian full or short name (and the spoken «تومن»); the amount is read through
 * [NumberWords], and otherwise as the first group of digits.
 */
object MoneyParser {

    // Every name a currency is called by. Longer names are matched first, so "ریال عمان" is not
    // read as "ریال".
    private val NAMES: List<Pair<String, Currency>> =
        (Currency.values().flatMap { c -> listOf(c.faName to c, c.faShort to c) } +
            listOf("تومن" to Currency.TOMAN))
            .distinct()
            .sortedByDescending { it.first.length }

    /** "به" or "چند" between the source and the target side. */
    private val CONNECTOR = Regex("""(^|\s)(به|چند)(\s|$)""")

    /** Digits with optional thousands separators and a decimal part: "1,000,000", "2.5". */
    private val AMOUNT = Regex("""\d[\d,٬]*(\.\d+)?""")

    fun parse(text: String): MoneyResult {
        val input = PersianText.normalize(text).lowercase()
        if (input.isBlank()) return MoneyResult.Error("چیزی وارد نشده است.")

        // Currency names found in the text, in the order they appear.
        val taken = ArrayList<Pair<IntRange, Currency>>()
        for ((name, currency) in NAMES) {
            val pattern = Regex("""(^|[^\p{L}\p{M}])(${Regex.escape(name)})($|[^\p{L}\p{M}])""")
            for (m in pattern.findAll(input)) {
                val range = m.groups[2]!!.range
                if (taken.none { it.first.first <= range.last && range.first <= it.first.last }) {
                    taken.add(range to currency)
                }
            }
        }
        taken.sortBy { it.first.first }
        if (taken.isEmpty()) {
            return MoneyResult.Error("ارزی در متن پیدا نشد؛ مثلاً بگویید «۵۰۰ درهم به تومان».")
        }

        // Names before the connector are the source, the ones after it the target. Without a
        // connector the first name is the source and the second the target.
        val cut = CONNECTOR.find(input)?.range?.first ?: input.length
        val before = taken.filter { it.first.first < cut }.map { it.second }
        val after = taken.filter { it.first.first >= cut }.map { it.second }
        val from = before.firstOrNull()
        val to = after.firstOrNull() ?: before.getOrNull(1)

        // The amount is said on the source side ("۵۰۰ درهم به ..."); the whole text is the fallback.
        val amount = amountIn(input.substring(0, cut)) ?: amountIn(input)
            ?: return MoneyResult.Error("مبلغ را پیدا نکردم؛ مثلاً بگویید «۱۰۰ دلار به یورو».")

        // A side left unnamed is toman, or dollar when the named side is already toman.
        val other = { c: Currency? -> if (c == Currency.TOMAN) Currency.USD else Currency.TOMAN }
        return MoneyResult.Ok(ParsedMoney(amount, from ?: other(to), to ?: other(from)))
    }

    private fun amountIn(part: String): Double? =
        NumberWords.firstNumber(part.trim())
            ?: AMOUNT.find(part)?.value?.replace(",", "")?.replace("٬", "")?.toDoubleOrNull()
}
