/*
 * Immutable form state whose derived properties normalize and validate the input. The mobile
 * number is reduced to its digits, with a leading 98 country code turned into 0. ready requires a
 * trimmed name of at least two characters and a valid mobile number.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.core.PersianText

/** وضعیت فرم مشاوره و ارسال آن به تلگرام */
data class ConsultUiState(
    val name: String = "",
    val mobile: String = "",
    val telegram: String = "",
    val description: String = "",
    val sending: Boolean = false,
    val sent: Boolean = false,
    val manual: Boolean = false, // ارسال خودکار انجام نشد → ارسال دستی
) {
    val mobileDigits: String
        get() {
            val d = PersianText.normalize(mobile).filter { it.isDigit() }
            // For example, "+98 912 345 6789" gives "989123456789", which has 12 digits, so the
            // result is "09123456789".
            return if (d.startsWith("98") && d.length == 12) "0" + d.drop(2) else d
        }
    val mobileOk: Boolean get() = mobileDigits.length == 11 && mobileDigits.startsWith("09")
    val telegramClean: String get() = telegram.trim().removePrefix("https://").removePrefix("t.me/").removePrefix("@").trim()
    val ready: Boolean get() = name.trim().length >= 2 && mobileOk
}
