/*
 * Renders one upstream law as a clickable card: title and summary sit in a weighted column, with
 * the year beside them in the primary colour, and the caller supplies the click action.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.oblarex.app.legal.UpstreamLaw

/** One upstream law: title and summary, with its year at the far edge. The card is the click target. */
@Composable
internal fun LawCard(law: UpstreamLaw, onClick: () -> Unit) {
    SectionCard(Modifier.clickable(onClick = onClick)) {
        Row {
            // The weight gives the text column the leftover width, so the year stays at the far
            // edge and a long title wraps beside it.
            Column(Modifier.weight(1f)) {
                Text(law.title, style = MaterialTheme.typography.titleSmall)
                Text(law.hint, color = MutedInk, style = MaterialTheme.typography.labelMedium)
            }
            Spacer(Modifier.width(10.dp))
            Text(law.year, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelLarge)
        }
    }
}
