package ir.oblarex.app.core

/** A money conversion request: "amount from -> to". */
data class ParsedMoney(val amount: Double, val from: Currency, val to: Currency)
