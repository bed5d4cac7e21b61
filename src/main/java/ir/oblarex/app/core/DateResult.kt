package ir.oblarex.app.core

sealed class DateResult {
    data class Ok(val date: ParsedDate) : DateResult()
    data class Error(val message: String) : DateResult()
}
