/*
 * Holds one snapshot of the market screen: loading flag, rates and error text.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.data.MarketData

data class MarketUiState(
    val loading: Boolean = false,
    val data: MarketData? = null,
    val error: String? = null,
)
