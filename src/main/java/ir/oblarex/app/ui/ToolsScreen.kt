/*
 * Shows a tools menu made of a date header and four entry cards, and replaces the whole screen
 * with a single tool once one is picked. ToolsScreen keeps the picked tool as a nullable index.
 * Null draws the menu; a number draws a back-arrow header plus that tool's composable, and either
 * the back arrow or system back sets it to null again. The currency tool and the rates card both
 * read the MarketUiState passed in, while opening the rates view is left to the caller through
 * onOpenRates. ToolButton lays out each menu card.
 */
package ir.oblarex.app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CurrencyExchange
import androidx.compose.material.icons.filled.ShowChart
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.data.Keys
import ir.oblarex.app.ui.theme.Gold

@Composable
fun ToolsScreen(market: MarketUiState, onOpenRates: () -> Unit) {
    // Index of the open tool. 0 is date conversion and 1 is currency conversion; any other
    // non-null value falls to the reminder tool, and the menu uses 2 for it. Null means the menu
    // is showing.
    var selected by remember { mutableStateOf<Int?>(null) }
    // Enabled only while a tool is open, so system back first returns to the menu. With the menu
    // showing, back is left to outer handlers.
    BackHandler(enabled = selected != null) { selected = null }

    if (selected != null) {
        // Sub-screen header + the tool itself.
        Column(Modifier.fillMaxSize()) {
            Row(Modifier.padding(start = 6.dp, top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { selected = null }) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "بازگشت")
                }
                Text(
                    when (selected) {
                        // This title mapping must stay in step with the when below, which uses the
                        // same 0, 1 and else branches.
                        0 -> "تبدیل تاریخ"; 1 -> "تبدیل ارز"; else -> "یادآور و تسک‌لیست"
                    },
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            when (selected) {
                0 -> DateScreen()
                // The tool gets the same market state that the menu's rates card reads, so both
                // show one snapshot.
                1 -> CurrencyScreen(market)
                else -> ReminderScreen()
            }
        }
    } else {
        // This remember sits in the menu branch, so it is forgotten while a tool is open and
        // recomputed on return to the menu. In between, recompositions reuse the same date.
        val today = remember { ParsedDate.today() }
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(22.dp),
                color = MaterialTheme.colorScheme.primary,
            ) {
                Column(Modifier.padding(20.dp)) {
                    Text(today.weekday, color = Gold, style = MaterialTheme.typography.labelLarge)
                    Text(
                        today.jalaliLong, color = MaterialTheme.colorScheme.onPrimary,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Text(
                        today.gregorianLongFa + "  •  " + today.gregorianLongEn,
                        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.85f),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }
            // Cards appear in the order reminder, date, currency, rates, which is not the index
            // order stored in selected.
            ToolButton(
                title = "یادآور و تسک‌لیست",
                hint = "«فردا ساعت ده جلسه با علی» یا «تولد علی ۲۵ آبان» — سرِ وقت مثل آلارم زنگ می‌زند",
                icon = Icons.Filled.Alarm,
                onClick = { selected = 2 },
            )
            ToolButton(
                title = "تبدیل تاریخ",
                hint = "شمسی ⇄ میلادی، با گفتار یا متن",
                icon = Icons.Filled.CalendarMonth,
                onClick = { selected = 0 },
            )
            ToolButton(
                title = "تبدیل ارز",
                hint = "تومان، دلار، درهم، پوند، یورو، لیر، دینار…",
                icon = Icons.Filled.CurrencyExchange,
                onClick = { selected = 1 },
            )
            ToolButton(
                title = "نرخ‌های لحظه‌ای",
                hint = market.data?.let { d ->
                    "دلار ${PersianText.money(d[Keys.USD]?.price ?: 0.0)} • طلای ۱۸: ${PersianText.money(d.gold18GramToman)} تومان"
                } ?: "از tgju.org",
                icon = Icons.Filled.ShowChart,
                onClick = onOpenRates,
            )
        }
    }
}

@Composable
private fun ToolButton(title: String, hint: String, icon: ImageVector, onClick: () -> Unit) {
    // The only click handler is in the modifier passed to SectionCard; neither the icon nor the
    // text has its own.
    SectionCard(Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Surface(
                shape = RoundedCornerShape(14.dp),
                color = MaterialTheme.colorScheme.secondaryContainer,
            ) {
                // The content description is null because the icon is decorative and the title
                // text beside it carries the meaning.
                Icon(
                    icon, null, modifier = Modifier.padding(12.dp).size(26.dp),
                    tint = MaterialTheme.colorScheme.onSecondaryContainer,
                )
            }
            Spacer(Modifier.width(14.dp))
            // Weight 1f gives the text column all the width left after the icon and arrow, so the
            // arrow stays at the row's end however long the hint is.
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.titleMedium)
                Text(hint, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Icon(Icons.Filled.ArrowForward, null, tint = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.size(18.dp).padding(0.dp))
        }
    }
}
