/*
 * Places the notification-permission message and request button inside a `SectionCard` colored
 * with the theme's `errorContainer`, as an item of a lazy list.
 */
package ir.oblarex.app.ui

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

class PermissionNoticeSection(
    private val askNotify: ManagedActivityResultLauncher<String, Boolean>,
) {
    @Composable
    fun LazyItemScope.Content() {
    SectionCard(
        containerColor = MaterialTheme.colorScheme.errorContainer
    ) {
        PermissionNoticeContent(askNotify).Content()
    }
}
}
