package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.ui.theme.GoldBright

/** Today's weekday and Jalali date, the top bar's title. */
@Composable
fun TopBarTitle(date: ParsedDate) {
    Column {
        Text(date.jalaliLong, style = MaterialTheme.typography.titleMedium)
        Text(
            date.weekday,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.8f),
        )
    }
}

/** The logo on a tab; the back arrow, which closes the page, while the rates or about page is open. */
@Composable
fun TopBarNavigation(aboutOpen: Boolean, ratesOpen: Boolean, onBack: () -> Unit) {
    if (aboutOpen || ratesOpen) IconButton(onClick = onBack) { topBarBackIcon() } else topBarLogo()
}

/** The about action, hidden while the about page is already open. */
@Composable
fun TopBarActions(ratesOpen: Boolean, aboutOpen: Boolean, onAbout: () -> Unit) {
    if (!aboutOpen) IconButton(onClick = onAbout) { topBarAboutIcon() }
}

/** One bottom-bar item per [Tab], in declaration order. */
@Composable
fun RowScope.NavigationBarItems(tab: Tab, onSelect: (Tab) -> Unit) {
    Tab.entries.forEach { t ->
        NavigationBarItem(
            selected = t == tab,
            onClick = { onSelect(t) },
            icon = { Icon(t.icon, contentDescription = null) },
            label = { Text(t.label, style = MaterialTheme.typography.labelSmall) },
        )
    }
}

/** One rate in the ticker strip: its name over the primary colour, then its price. */
@Composable
fun tickerItem(pair: Pair<String, String>) {
    Surface(
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.12f),
    ) {
        Row(
            Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(pair.first, color = GoldBright, style = MaterialTheme.typography.labelSmall)
            Text(
                pair.second,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
