/*
 * Holds reusable composable lambdas for the updates screen. Two have a LazyItemScope receiver, so
 * callers can pass them straight to a lazy list's item content. The other four draw icons for
 * button or app bar slots. Because they live in an object, each lambda is one shared instance
 * rather than being rebuilt at every call site.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shared composable pieces of the updates screen. */
object UpdatesScreenParts {
    /**
     * A Persian note about where law texts come from, shown in onSurfaceVariant and labelSmall so
     * it stays visually secondary to the list items.
     */
    internal val lawsSourceNote: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "متن هر قانون از سامانه ملی قوانین باز می‌شود و همیشه آخرین نسخه‌ی تنقیح‌شده است.",
            modifier = Modifier.padding(horizontal = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall,
        )
    }

    internal val listSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(12.dp))
    }

    /**
     * This is the only icon here with an explicit tint, onPrimary, so it shows on a
     * primary-coloured background. The other icons use Icon's default LocalContentColor.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "بروزرسانی",
            tint = MaterialTheme.colorScheme.onPrimary,
        )
    }

    /**
     * Labelled as back although it draws the forward arrow. In the right-to-left Persian layout
     * that arrow points toward the start side.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowForward, "بازگشت")
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, "اشتراک‌گذاری")
    }

    /**
     * The Persian content descriptions on these icons are what screen readers announce.
     */
    internal val openInBrowserIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.OpenInBrowser, "باز کردن در مرورگر")
    }
}
