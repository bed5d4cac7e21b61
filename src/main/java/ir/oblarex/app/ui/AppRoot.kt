/*
 * Lays out the app shell and its rates ticker. AppRoot collects state from four view models and
 * keeps three pieces of screen state (tab, ratesOpen, aboutOpen) that together decide the top bar,
 * the ticker, the bottom bar and the body, with aboutOpen taking precedence over ratesOpen and
 * ratesOpen over tab. Ticker turns the market data into label/value pairs and calls back into
 * AppRoot to set ratesOpen when tapped.
 */
package ir.oblarex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.data.Keys
import ir.oblarex.app.data.MarketData

/** Root of the app: a top bar, a compact rates ticker on the rates page
 *  and the Tools tab, the selected tab (Shoa, Tools, Updates, Consult)
 *  or the rates / about page, and a bottom navigation bar that is hidden
 *  while the rates or about page is open.
 *  Hardware back closes the rates and about pages. */
@Composable
fun AppRoot(model: MarketViewModel = viewModel()) {
    // Market state feeds the ticker, MarketScreen and ToolsScreen, and collectAsState recomposes
    // all of them whenever the view model emits.
    val state by model.state.collectAsState()
    // viewModel() returns the same instance for this owner on every recomposition, so each
    // screen's view model and state outlive tab switches.
    val shoaModel: ShoaViewModel = viewModel()
    val shoaState by shoaModel.state.collectAsState()
    val updatesModel: UpdatesViewModel = viewModel()
    val updatesState by updatesModel.state.collectAsState()
    val consultModel: ConsultViewModel = viewModel()
    val consultState by consultModel.state.collectAsState()
    // These flags use remember, not rememberSaveable, so a configuration change resets them to the
    // Shoa tab with no page open.
    var tab by remember { mutableStateOf(Tab.SHOA) }
    var ratesOpen by remember { mutableStateOf(false) }
    var aboutOpen by remember { mutableStateOf(false) }
    // Remembered with no keys, so the shown date is computed once and does not roll over while the
    // composition stays alive.
    val date = remember { ParsedDate.today() }
    // Back is intercepted only while a page is open; otherwise it falls through to default
    // handling. Both flags are cleared, returning to the tab left behind.
    BackHandler(enabled = ratesOpen || aboutOpen) { ratesOpen = false; aboutOpen = false }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { TopBarTitle(date) },
                    navigationIcon = { TopBarNavigation(aboutOpen, ratesOpen) { ratesOpen = false; aboutOpen = false } },
                    actions = { TopBarActions(ratesOpen, aboutOpen) { aboutOpen = true } },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.primary,
                        titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    ),
                )
                // Example: with tab == TOOLS and no page open the ticker shows; tapping it sets
                // ratesOpen, so it stays visible while the bottom bar hides. The about page hides
                // it in every case.
                if (!aboutOpen && (ratesOpen || tab == Tab.TOOLS)) {
                    Ticker(state.data) { ratesOpen = true }
                }
            }
        },
        bottomBar = {
            if (!ratesOpen && !aboutOpen) {
                NavigationBar(containerColor = MaterialTheme.colorScheme.surface) {
                    NavigationBarItems(tab) { tab = it }
                }
            }
        },
    ) { inner ->
        Column(Modifier.fillMaxSize().padding(inner)) {
            // Branch order is the precedence: about, then rates, then tab. tab is never changed by
            // opening a page, so closing one restores the same tab.
            when {
                aboutOpen -> AboutScreen(onBack = { aboutOpen = false })
                // Refresh is delegated to the model; new data returns through the collected state.
                ratesOpen -> MarketScreen(state = state, onRefresh = { model.refresh() })
                tab == Tab.SHOA -> ShoaScreen(viewModel = shoaModel, state = shoaState)
                tab == Tab.TOOLS -> ToolsScreen(market = state, onOpenRates = { ratesOpen = true })
                tab == Tab.UPDATES ->
                    UpdatesScreen(viewModel = updatesModel, state = updatesState)
                else -> ConsultScreen(viewModel = consultModel, state = consultState)
            }
        }
    }
}

/** The compact rates ticker strip shown under the top bar.
 *  Tapping the strip opens the full rates page. */
@Composable
private fun Ticker(data: MarketData?, onClick: () -> Unit) {
    // No strip is drawn until market data exists, so there is no empty row before the first load.
    if (data == null) return
    // Both gold entries are always added; each currency entry is added only when data has that
    // key, in this fixed order.
    val items = buildList {
        add("طلا ۱۸" to PersianText.money(data.gold18GramToman))
        // Unlike the other entries, this one is prefixed with "$" and passes 2 to money.
        add("۱۸ جهانی" to "$" + PersianText.money(data.gold18GramUsd, 2))
        data[Keys.USD]?.let { add("دلار" to PersianText.money(it.price)) }
        data[Keys.EUR]?.let { add("یورو" to PersianText.money(it.price)) }
        data[Keys.GBP]?.let { add("پوند" to PersianText.money(it.price)) }
        data[Keys.AED]?.let { add("درهم" to PersianText.money(it.price)) }
        data[Keys.OMR]?.let { add("ریال عمان" to PersianText.money(it.price)) }
        data[Keys.TRY]?.let { add("لیر" to PersianText.money(it.price)) }
        data[Keys.IQD]?.let { add("دینار عراق" to PersianText.money(it.price)) }
    }
    // clickable comes before padding, so the padded area is also part of the tap target.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primary)
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { items(items.size) { index -> tickerItem(items[index]) } }
}
