/*
 * Draws a wrapping grid of round channel badges inside a tinted section card, each badge stacked
 * above its label and tappable. ChannelBadge renders one Channel from its color and icon resource.
 * FollowShoaRow walks Channels.all in order, lays the items out with FlowRow so they wrap to new
 * rows, and passes each item's url with the current context to openUrl on tap.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * size is in dp and the icon is scaled to 55% of it, so the default 40 gives a 22dp icon centred
 * in the circle.
 */
@Composable
fun ChannelBadge(ch: Channel, size: Int = 40) {
    // color is read as a packed ARGB Long, so a value with a zero alpha byte gives an invisible
    // circle.
    Box(
        modifier = Modifier
            .size(size.dp)
            .background(Color(ch.color), CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The label doubles as the accessibility description, and the tint paints the drawable
        // white whatever its own colors are.
        Icon(
            painter = painterResource(ch.icon),
            contentDescription = ch.label,
            modifier = Modifier.size((size * 0.55f).dp),
            tint = Color.White,
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FollowShoaRow(title: String = "شعاع را دنبال کنید در:") {
    // Captured during composition because the click lambda runs outside it, where LocalContext
    // cannot be read.
    val context = LocalContext.current
    SectionCard(containerColor = MaterialTheme.colorScheme.tertiaryContainer) {
        Text(
            text = title,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
            style = MaterialTheme.typography.titleSmall,
        )
        Spacer(Modifier.height(10.dp))
        // Items sit 6dp apart within a row and 10dp between wrapped rows; with fixed 62dp columns,
        // the card width decides how many fit per row.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // An empty list leaves only the title and spacer.
            Channels.all.forEach { ch ->
                Column(
                    modifier = Modifier
                        .width(62.dp)
                        .clickable { openUrl(context, ch.url) }
                        .padding(vertical = 2.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The default 40dp badge fits inside the 62dp column.
                    ChannelBadge(ch)
                    Spacer(Modifier.height(4.dp))
                    // One line per label keeps the columns in a row the same height.
                    Text(
                        text = ch.label,
                        color = MaterialTheme.colorScheme.onTertiaryContainer,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
