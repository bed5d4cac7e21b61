/*
 * Shows a small warning text and a button as a composable function object; the text says Android
 * has not allowed exact alarms, so a reminder may ring a few minutes late, and pressing the button
 * calls requestExact on the view model.
 */
package ir.oblarex.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class ExactAlarmNoticeContent(
    private val vm: ReminderViewModel
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Text(
            text = "اندروید اجازه‌ی «آلارم دقیق» را نداده؛ یادآور ممکن است چند دقیقه دیر بزند.",
            style = MaterialTheme.typography.bodySmall
        )

        // The click lambda is remembered per vm, so each recomposition reuses the same lambda
        // until vm changes.
        TextButton(onClick = remember(vm) { { vm.requestExact() } }) {
            Text("تلاش برای فعال‌سازی")
        }
    }

}
