/*
 * Renders the updates tab as one lazy list driven by UpdatesUiState. Every user action goes to an
 * UpdatesViewModel method, and the screen changes only when a new state arrives. A non-null
 * readerUrl replaces the whole list with the WebView reader, whose back paths call closeReader.
 * Mode 0 shows a status card, a search field, category chips and the announcements in
 * state.filtered. Any other mode shows the static UpstreamLaws catalogue group by group, and each
 * law card calls the view model's open.
 */
package ir.oblarex.app.ui

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ir.oblarex.app.legal.LegalCategory
import ir.oblarex.app.legal.LegalText
import ir.oblarex.app.legal.UpstreamLaws

/**
 * The Updates tab: the legal announcements (status card, search, category chips, items) or,
 * in the second mode, the upstream laws under their group headings. While state.readerUrl is
 * set, the reader page takes the whole tab instead.
 */
@Composable
fun UpdatesScreen(viewModel: UpdatesViewModel, state: UpdatesUiState) {
    // Copying into a local val lets the null check smart-cast it to String for LegalReader.
    val readerUrl = state.readerUrl
    if (readerUrl != null) {
        LegalReader(url = readerUrl, title = state.readerTitle, onBack = { viewModel.closeReader() })
        // Returning here keeps the list out of composition entirely while the reader is shown.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "به‌روزرسانی‌های حقوقی",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleMedium,
                )
                // A forced reload skips the fresh cache; the view model ignores it while loading.
                FilledIconButton(onClick = { viewModel.refresh(force = true) }, content = UpdatesScreenParts.refreshIcon)
            }
        }
        // The switch gets state.mode as its selected entry, and whatever it reports on a tap goes
        // straight to setMode.
        item { ModeSwitch(listOf("اطلاعیه‌های تازه", "قوانین مادر"), state.mode) { viewModel.setMode(it) } }

        if (state.mode == 0) {
            item(content = UpdatesScreenSectionCard(state))
            // The field shows state.query and sends each edit to setQuery, so typed text appears
            // only once the view model publishes it back in the state.
            item {
                OutlinedTextField(
                    value = state.query,
                    onValueChange = { viewModel.setQuery(it) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("جستجو در عنوان یا مرجع") },
                    leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                )
            }
            item {
                // A plain scrolling row, so every chip is composed whatever the screen width.
                Row(
                    Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // There is one chip per LegalCategory, in declaration order. Selection comes
                    // from state.category, and each label carries that category's state.count
                    // formatted by fa.
                    LegalCategory.entries.forEach { c ->
                        FilterChip(
                            selected = state.category == c,
                            onClick = { viewModel.setCategory(c) },
                            label = { Text("${c.label} (${fa(state.count(c))})") },
                        )
                    }
                }
            }
            // Reading state.filtered once gives the key, contentType and content adapters the same
            // list, so every index below count = list.size is valid in all three.
            val list = state.filtered
            // Ids are unique within a list (parseRows drops repeated ids), so they serve as keys.
            val legalKey = LegalItemsKey({ it.id }, list)
            // The key adapter's result is typed Any?, while a lazy item key must be non-null,
            // hence the !!.
            items(
                count = list.size,
                key = { legalKey(it)!! },
                contentType = LegalItemsContentType(LegalItemsDefaultType, list),
                itemContent = LegalItemContent(list, viewModel),
            )
            // If state.items itself is empty, nothing has arrived yet. Otherwise items exist but
            // none passed the filter; for example, five stored announcements and a query matching
            // none give the no-match text.
            if (list.isEmpty()) {
                item {
                    Text(
                        if (state.items.isEmpty()) "هنوز اطلاعیه‌ای دریافت نشده است." else "موردی با این جستجو پیدا نشد.",
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = MutedInk,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        } else {
            // Each group gets a heading followed by the laws whose group equals it, in catalogue
            // order. A law whose group is not in UpstreamLaws.groups is never shown.
            UpstreamLaws.groups.forEach { group ->
                val laws = UpstreamLaws.all.filter { it.group == group }
                item(content = UpdatesScreenHeading(group))
                // All groups share this one list's key space, so a url must not appear twice
                // anywhere in UpstreamLaws.all.
                val lawKey = UpstreamLawItemsKey({ it.url }, laws)
                items(
                    count = laws.size,
                    key = { lawKey(it)!! },
                    contentType = UpstreamLawItemsContentType(UpstreamLawItemsDefaultType, laws),
                    itemContent = UpstreamLawItemContent(laws, viewModel),
                )
            }
            // A 12 dp gap, then the note on where law texts come from, closes the law list.
            item(content = UpdatesScreenParts.listSpacer)
            item(content = UpdatesScreenParts.lawsSourceNote)
        }
    }
}

/**
 * The reader page: the item's or law's page in a WebView under a bar with back, share and
 * open-in-browser. Hardware back closes it as the back button does.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun LegalReader(url: String, title: String, onBack: () -> Unit) {
    // The context is read during composition, because CompositionLocals cannot be read from the
    // click callbacks where share and openUrl need it.
    val context = LocalContext.current
    // The handler is registered only while the reader is composed, so system back closes the
    // reader and stops being intercepted once it is gone.
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack, content = UpdatesScreenParts.backIcon)
            Text(
                LegalText.display(title),
                modifier = Modifier.weight(1f),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
            // Share gets the raw title, while the bar shows it through LegalText.display.
            IconButton(onClick = { share(context, title, url) }, content = UpdatesScreenParts.shareIcon)
            IconButton(onClick = { openUrl(context, url) }, content = UpdatesScreenParts.openInBrowserIcon)
        }
        // A new address builds a new view; the page's own redirects and links do not reload it.
        key(url) {
            // When this view leaves composition, by closing the reader or by a new url under key,
            // onRelease destroys the WebView.
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        // JavaScript and DOM storage are on so that pages relying on scripts and
                        // web storage render.
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        // Links inside the page stay in this view instead of leaving for the browser.
                        webViewClient = WebViewClient()
                        // The page loads only in factory; with no update block, recomposition
                        // never reloads it.
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                onRelease = { it.destroy() },
            )
        }
    }
}

