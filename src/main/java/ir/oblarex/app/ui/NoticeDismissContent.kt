/*
 * Shows the notice string `n` above one text button. Clicking the button calls the view model's
 * `clearNotice`, so the view model handles dismissal.
 */
package ir.oblarex.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

class NoticeDismissContent(
    private val n: String,
    private val vm: ReminderViewModel,
) {
    @Composable
    fun Content() {
    Text(n, style = MaterialTheme.typography.bodyMedium)
    TextButton(onClick = vm::clearNotice) { Text("باشه") }
}
}
