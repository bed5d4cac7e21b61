/*
 * Renders the market screen from a MarketUiState as one LazyColumn: a status card first, then,
 * once data exists, a gold summary card, the currency rows, optional coin and 24K rows, and a
 * footnote. Data flows one way, from state.data (MarketData) into GoldCard and into one QuoteRow
 * per Quote. Refresh requests leave only through the onRefresh callback on the status card's
 * button. With no data, the list shows the status card plus a loading line while state.loading is
 * true, and only the status card otherwise.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import ir.oblarex.app.core.PersianText
import ir.oblarex.app.data.Keys
import ir.oblarex.app.data.MarketData
import ir.oblarex.app.data.Quote
import ir.oblarex.app.ui.theme.DownRed
import ir.oblarex.app.ui.theme.UpGreen

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Market screen: the 18K-per-gram gold price in Toman leads, with its dollar
 * equivalents underneath, followed by the other market rows.
 */
@Composable
fun MarketScreen(state: MarketUiState, onRefresh: () -> Unit) {
    // d is read once so the null check below smart-casts it for every item built in that branch.
    val d = state.data
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The status card is always the first item, so loading state, errors and the refresh
        // button stay visible even when there is no data.
        item { StatusBar(state = state, onRefresh = onRefresh) }

        if (d != null) {
            item { GoldCard(d) }

            item { Text("سایر نرخ‌ها (تومان)", style = MaterialTheme.typography.labelLarge) }
            // The fixed key list sets the row order; mapNotNull drops any key whose lookup returns
            // null, so a missing currency shortens the list instead of leaving an empty row.
            items(listOf(Keys.USD, Keys.GBP, Keys.OMR, Keys.AED, Keys.EUR, Keys.TRY, Keys.IQD).mapNotNull { d[it] }) { q ->
                QuoteRow(q)
            }
            // Coin and 24K rows follow the currency rows, each added only when its quote is
            // present.
            d[Keys.COIN]?.let { item { QuoteRow(it) } }
            d[Keys.GOLD24]?.let { item { QuoteRow(it) } }

            item {
                Text(
                    "هر یک تومان برابر ۱۰ ریال است. قیمت‌ها در مناطق مختلف ممکن است اندکی متفاوت باشند.",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        } else if (state.loading) {
            // Reached only when data is null and a fetch is running; with neither data nor
            // loading, nothing follows the status card.
            item { Text("در حال دریافت نرخ‌ها…", style = MaterialTheme.typography.bodyLarge) }
        }
    }
}

@Composable
private fun StatusBar(state: MarketUiState, onRefresh: () -> Unit) {
    SectionCard(containerColor = MaterialTheme.colorScheme.surfaceVariant) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                // A null data object and a fetchedAt of 0 both count as no fetch yet, which
                // selects the fallback text instead of a time.
                val stamp = state.data?.fetchedAt ?: 0L
                Text(
                    if (stamp > 0L) {
                        // Formats the epoch-millis stamp as 24-hour time in the default time zone;
                        // Locale.US keeps the digits Latin before PersianText.toFaDigits converts
                        // them, so a fetch at 14:05:09 shows those same digits in Persian form.
                        val time = SimpleDateFormat("HH:mm:ss", Locale.US)
                            .format(Date(stamp))
                        "آخرین بروزرسانی: ${PersianText.toFaDigits(time)}"
                    } else "در حال دریافت نرخ\u200cها…",
                    style = MaterialTheme.typography.labelLarge,
                )
                // Priority order: an error message wins and is tinted DownRed, then the
                // cached-data notice when fromCache is true, then the auto-refresh hint.
                Text(
                    text = state.error
                        ?: if (state.data?.fromCache == true) "نمایش آخرین نرخ ذخیره\u200cشده (آفلاین)"
                        else "بروزرسانی خودکار هر ۹۰ ثانیه",
                    color = if (state.error != null) DownRed else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            // While loading, the spinner takes the refresh button's place, so no second refresh
            // can be started from this card during a fetch.
            if (state.loading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
            } else {
                IconButton(onRefresh) {
                    Icon(Icons.Filled.Refresh, contentDescription = "بروزرسانی")
                }
            }
        }
    }
}

@Composable
private fun GoldCard(d: MarketData) {
    SectionCard(containerColor = MaterialTheme.colorScheme.secondaryContainer) {
        val content = MaterialTheme.colorScheme.onSecondaryContainer
        Text("طلای ۱۸ عیار — هر گرم", color = content, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(10.dp))
        Text(
            "${PersianText.money(d.gold18GramToman)} تومان",
            color = content,
            style = MaterialTheme.typography.displaySmall,
        )
        Text("بازار داخلی ایران", color = content, style = MaterialTheme.typography.labelMedium)

        Spacer(Modifier.height(12.dp))
        // The divider reuses the card's content color at 20% alpha, so it follows the theme's
        // secondary container colors.
        Divider(color = content.copy(alpha = 0.2f))
        Spacer(Modifier.height(12.dp))

        // The headline metal-world figure: gram of 18K gold priced on the
        // international ounce, in dollars.
        Text("$ ${PersianText.money(d.gold18GramUsd, decimals = 2)}", color = content, style = MaterialTheme.typography.headlineSmall)
        Text("ارزش جهانی هر گرم ۱۸ عیار (بر پایه\u200cی اونس جهانی)", color = content, style = MaterialTheme.typography.labelMedium)
        Spacer(Modifier.height(10.dp))
        // The ounce price and the dollar equivalent of the Iranian gram price share one line,
        // separated by a bullet, both with two decimals.
        Text(
            "اونس جهانی طلا: $ ${PersianText.money(d.goldOunceUsd, decimals = 2)}   •   " +
                "معادل دلاری گرم ۱۸ عیار در ایران: $ ${PersianText.money(d.gold18GramTomanInUsd, decimals = 2)}",
            color = content,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

@Composable
private fun QuoteRow(q: Quote) {
    SectionCard {
        // Weight 1f gives the title column all the spare width, which pushes the price column to
        // the row's end.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(q.title, style = MaterialTheme.typography.titleMedium)
                // The stamp line is added only when stampFa has non-blank text, so an empty stamp
                // leaves no gap under the title.
                if (q.stampFa.isNotBlank()) Text(q.stampFa, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    "${PersianText.money(q.price)} تومان",
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The change indicator needs both a nonzero direction and a nonzero changePercent;
                // any positive direction gives a green up arrow, and any negative one a red down
                // arrow.
                if (q.direction != 0 && q.changePercent != 0.0) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        val icon = if (q.direction > 0) Icons.Filled.ArrowDropUp else Icons.Filled.ArrowDropDown
                        val color = if (q.direction > 0) UpGreen else DownRed
                        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp), tint = color)
                        Text("${PersianText.money(q.changePercent, decimals = 2)}\u066a", color = color, style = MaterialTheme.typography.labelMedium)
                    }
                }
            }
        }
    }
}
