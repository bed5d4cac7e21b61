/*
 * Holds the about screen's fixed pieces as top-level composable lambdas: a muted cancel label, a
 * primary-colored link label, an open-in-browser icon and an outline-colored divider, each created
 * once and reused by every caller.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val aboutCancelLabel = @Composable {
    Text("انصراف", color = MutedInk)
}

internal val aboutGithubLabel = @Composable {
    Text("گیت‌هاب", color = MaterialTheme.colorScheme.primary)
}

/**
 * End padding follows layout direction, so under right-to-left text the 12dp gap sits on the
 * icon's left side.
 */
internal val aboutLinkIcon = @Composable {
    Icon(
        imageVector = Icons.Filled.OpenInNew,
        contentDescription = "باز کردن در مرورگر",
        modifier = Modifier.padding(end = 12.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

internal val aboutDivider = @Composable {
    HorizontalDivider(color = MaterialTheme.colorScheme.outline)
}
