/*
 * Shows a voice input button whose result goes straight to the view model's submit, followed by a
 * small muted text of example phrases. It keeps no state of its own.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// List item with the voice input button and a hint of example phrases.
class MicHintItem(private val vm: ReminderViewModel) {
    @Composable
    operator fun invoke() {
        // Whatever MicButton hands to the lambda is passed unchanged to submit, so no parsing
        // happens here.
        MicButton(label = "یادآور یا کار را بگویید") { vm.submit(it) }
        // The small label style, muted color and start/top padding keep the hint under the button.
        Text(
            text = "نمونه: «فردا ساعت ده و نیم صبح جلسه با علی» • «ساعت ۵ عصر زنگ بزن به حسابدار» • «نیم ساعت دیگه چای» • «تولد علی ۲۵ آبان» (هر سال یادآوری می\u200cشود) • بدون زمان می\u200cشود کار: «خرید شیر»",
            modifier = Modifier.padding(start = 4.dp, top = 6.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
