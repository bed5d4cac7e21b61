/*
 * Carries either a parsed money value or an error message.
 */
package ir.oblarex.app.core

sealed class MoneyResult {
    data class Ok(val value: ParsedMoney) : MoneyResult()
    data class Error(val message: String) : MoneyResult()
}
