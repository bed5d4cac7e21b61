/*
 * Renders one legal announcement as a clickable card. Title, authority and date pass through
 * LegalText.display before they are shown, and the category's label appears in a small tinted tag;
 * the caller supplies the click action.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.oblarex.app.legal.LegalItem
import ir.oblarex.app.legal.LegalText

/**
 * One legal announcement: title, issuing authority and date, with its category as a small tag.
 * The whole card is the click target.
 */
@Composable
internal fun LegalCard(item: LegalItem, onClick: () -> Unit) {
    SectionCard(Modifier.clickable(onClick = onClick)) {
        // Only the title uses a title style; the other texts use label styles, so the title reads
        // as the card's heading.
        Text(LegalText.display(item.title), style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The Surface gives the category tag its rounded, tinted background, and the padding
            // on the inner Text sets the tag's size, so a longer label widens the tag.
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.tertiaryContainer,
            ) {
                Text(
                    item.category.label,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                    color = MaterialTheme.colorScheme.onTertiaryContainer,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The authority takes the leftover width, so the date stays at the far edge.
            Text(
                LegalText.display(item.authority),
                modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                color = MutedInk,
                style = MaterialTheme.typography.labelMedium,
            )
            // The date has no weight and keeps its full width, so when space runs short the
            // authority text is the one squeezed.
            Text(
                LegalText.display(item.dateJalali),
                color = MutedInk,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
