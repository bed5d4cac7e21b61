/*
 * A full-width text button that calls the view model's toggleFuture. Its label comes from
 * ShowFutureLabel, which reads the same shared UI state.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

class ShowFutureButton(private val vm: ReminderViewModel, private val state: State<ReminderUiState>) {
    @Composable
    operator fun invoke() {
        // Because the label reads the State value, it recomposes whenever that state changes.
        TextButton(
            onClick = { vm.toggleFuture() },
            modifier = Modifier.fillMaxWidth(),
            content = { ShowFutureLabel(state)() }
        )
    }
}
