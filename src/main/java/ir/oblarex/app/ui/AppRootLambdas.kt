/*
 * Supplies the top bar's logo and action icons as top-level composable lambdas that are each built
 * once. The two icons are tinted onPrimary so they contrast with a primary-colored bar.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import ir.oblarex.app.R

/**
 * Padding is applied before height, so the image itself is 26dp tall and the whole element takes 5
 * + 26 + 5 = 36dp vertically.
 */
internal val topBarLogo = @Composable {
    Image(
        painter = painterResource(id = R.drawable.shoa_logo),
        contentDescription = "شعاع",
        modifier = Modifier
            .padding(horizontal = 8.dp, vertical = 5.dp)
            .height(26.dp)
    )
}

/**
 * A forward arrow serves as the back button, with its own content description for accessibility.
 */
internal val topBarBackIcon = @Composable {
    Icon(
        imageVector = Icons.Filled.ArrowForward,
        contentDescription = "بازگشت",
        tint = MaterialTheme.colorScheme.onPrimary,
    )
}

internal val topBarAboutIcon = @Composable {
    Icon(
        imageVector = Icons.Filled.Info,
        contentDescription = "درباره ما",
        tint = MaterialTheme.colorScheme.onPrimary,
    )
}
