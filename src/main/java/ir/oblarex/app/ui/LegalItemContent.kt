package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.oblarex.app.legal.LegalItem

/**
 * Item content for the legal items list: index -> a [LegalCard] for that item
 * that opens the item's page when clicked.
 */
fun LegalItemContent(
    items: List<LegalItem>,
    vm: UpdatesViewModel,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    LegalCard(item = item, onClick = { vm.open(item.url, item.title) })
}
