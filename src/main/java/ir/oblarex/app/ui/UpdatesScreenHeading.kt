package ir.oblarex.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.oblarex.app.ui.theme.ShoaGreenDeep

/**
 * Lazy-list item of the updates screen that renders a section heading text.
 */
internal fun UpdatesScreenHeading(
    heading: String,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = heading,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
        style = MaterialTheme.typography.titleSmall,
        color = ShoaGreenDeep
    )
}
