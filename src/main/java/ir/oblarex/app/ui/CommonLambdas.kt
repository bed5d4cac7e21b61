/*
 * Provides one shared copy icon as a composable lambda, created once and reused wherever it is
 * passed.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The explicit 17dp size replaces Icon's default 24dp, keeping the icon small beside neighboring
 * text.
 */
internal val copyIcon = @Composable {
    Icon(
        imageVector = Icons.Filled.ContentCopy,
        contentDescription = "کپی",
        modifier = Modifier.size(17.dp),
        tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}
