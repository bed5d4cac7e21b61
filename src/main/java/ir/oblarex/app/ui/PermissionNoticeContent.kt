/*
 * Shows a short message above one text button. The button launches the `POST_NOTIFICATIONS`
 * permission request through the given launcher. The Boolean result goes to the callback that the
 * launcher was registered with, not to this class.
 */
package ir.oblarex.app.ui

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class PermissionNoticeContent(
    private val askNotify: ManagedActivityResultLauncher<String, Boolean>,
) {
    @Composable
    fun Content() {
    Text(
        "اجازه‌ی اعلان داده نشده؛ یادآور صدا و صفحه‌ی آلارم نخواهد داشت.",
        style = MaterialTheme.typography.bodySmall
    )
    TextButton(onClick = {
        askNotify.launch(Manifest.permission.POST_NOTIFICATIONS)
    }) { Text("اجازه اعلان") }
}
}
