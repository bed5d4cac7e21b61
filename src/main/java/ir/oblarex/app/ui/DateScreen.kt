/*
 * Converts a date the user speaks or types into its weekday and its Jalali and Gregorian forms.
 * DateScreen remembers four pieces of state: the input mode, the last heard text, the typed text
 * and the last parse result. Both input paths go through applyFromText, which stores the text and
 * replaces the result with DateParser.parse. The result block below the inputs shows nothing for
 * null and an error line for DateResult.Error. For DateResult.Ok it shows a weekday card and a
 * card of CopyRow entries, each of which copies only its own string.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

import ir.oblarex.app.core.DateParser
import ir.oblarex.app.core.DateResult
import ir.oblarex.app.ui.theme.DownRed

/**
 * تبدیل تاریخ. تاریخ شمسی یا میلادی با صدا یا متن فارسی وارد می‌شود و روز هفته،
 * شکل‌های شمسی و میلادیِ همان روز نشان داده می‌شود؛ هر شکل کپی می‌شود.
 */
@Composable
fun DateScreen() {
    // These indices must follow the order of the labels passed to ModeSwitch.
    var mode by remember { mutableStateOf(0) }            // 0=صدا 1=متن
    // Holds the last text given to applyFromText, whether it came from the microphone or the typed
    // field; the voice-mode card shows it only when it is not blank.
    var spokenText by remember { mutableStateOf("") }
    // Kept apart from spokenText, so switching modes does not wipe what was typed; it is parsed
    // only when the convert button is pressed.
    var typedText by remember { mutableStateOf("") }
    // Null until the first conversion, so nothing shows below the inputs before then; each
    // conversion replaces the earlier result or error.
    var result by remember { mutableStateOf<DateResult?>(null) }

    fun applyFromText(input: String) {
        // Recorded before parsing, so the "heard" card shows the input even when parsing fails.
        spokenText = input
        result = DateParser.parse(input)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ModeSwitch(
            labels = listOf("گفتار", "متن"),
            selected = mode,
            onSelect = { mode = it },
        )

        // Any mode other than 0 falls to the text branch, so the else branch covers index 1 and
        // any out-of-range value.
        when (mode) {
            0 -> {
                // The recognised text takes the same path as typed input, so spoken and typed
                // dates are parsed alike.
                MicButton(label = "تاریخ را بگویید") { text -> applyFromText(text) }
                Text(
                    text = "نمونه: «دوازده مرداد هزار و چهارصد و سه» یا «پس فردا»",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // A blank value hides the card before the first input. Typed input also sets
                // spokenText, so after a conversion in text mode the card shows that typed text
                // when the user switches back to voice.
                if (spokenText.isNotBlank()) {
                    SectionCard(containerColor = MaterialTheme.colorScheme.surfaceVariant) {
                        Text("شنیدم:", style = MaterialTheme.typography.labelMedium)
                        Text(spokenText, style = MaterialTheme.typography.bodyLarge)
                    }
                }
            }
            else -> {
                OutlinedTextField(
                    value = typedText, onValueChange = { typedText = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("تاریخ") },
                    placeholder = { Text("مثلاً: ۱۴۰۵/۰۹/۲۴ یا ۲۴/۹/۱۴۰۵") },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                )
                // Parsing happens only on this press, not on each keystroke; a blank field is
                // still passed to the parser.
                Button(
                    onClick = { applyFromText(typedText) },
                    modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(14.dp),
                ) { Text("تبدیل") }
            }
        }

        // Capturing result in r lets the smart casts to Error and Ok hold, because a delegated
        // state property cannot be smart-cast directly.
        when (val r = result) {
            null -> {}
            is DateResult.Error -> Text(r.message, color = DownRed, style = MaterialTheme.typography.bodyMedium)
            is DateResult.Ok -> {
                val d = r.date
                SectionCard(containerColor = MaterialTheme.colorScheme.primaryContainer) {
                    Text(
                        d.weekday,
                        style = MaterialTheme.typography.headlineSmall,
                        color = MaterialTheme.colorScheme.onPrimaryContainer,
                    )
                    // The hint says how the date was read, e.g. from today's date for "فردا".
                    d.hint?.let {
                        Text(it, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onPrimaryContainer)
                    }
                }
                SectionCard {
                    Header("شمسی")
                    CopyRow(d.jalaliLong)
                    CopyRow(d.jalaliNumeric)
                    Header("میلادی")
                    CopyRow(d.gregorianLongFa)
                    CopyRow(d.gregorianLongEn)
                    CopyRow(d.gregorianNumeric)
                }
            }
        }
    }
}

/** One form of the date with a button that puts exactly that text on the clipboard. */
@Composable
private fun CopyRow(value: String) {
    // Read during composition, because a CompositionLocal cannot be read inside the click lambda.
    val clipboard = LocalClipboardManager.current
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The weight gives the text the leftover width, so a long form wraps instead of pushing
        // the copy button off the row.
        Text(value, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        IconButton(onClick = { clipboard.setText(AnnotatedString(value)) }, content = copyIcon)
    }
}
