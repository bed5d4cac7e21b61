/*
 * Picks the button text from showFuture: a hide label when it is true, otherwise a show label with
 * futureCount formatted by fa.
 */
package ir.oblarex.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class ShowFutureLabel(private val state: State<ReminderUiState>) {
    @Composable
    operator fun invoke() {
        Text(text = if (state.value.showFuture) "پنهان کردن آینده"
        else "نمایش آینده (${fa(state.value.futureCount)} مورد رزروشده)")
    }
}
