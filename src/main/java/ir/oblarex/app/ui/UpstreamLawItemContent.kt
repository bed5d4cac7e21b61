package ir.oblarex.app.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ir.oblarex.app.legal.UpstreamLaw

/**
 * Item content for the upstream law list: index -> a [LawCard] for that law
 * that opens the law's page when clicked.
 */
fun UpstreamLawItemContent(
    items: List<UpstreamLaw>,
    vm: UpdatesViewModel,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val law = items[index]
    LawCard(law = law, onClick = { vm.open(law.url, law.title) })
}
