/*
 * Renders the reminder entry area of a lazy list: a single-line field bound to the view model's
 * input, two submit buttons, and a calendar import button. Reading state with `by` recomposes this
 * item whenever `ReminderUiState` changes. Both submit buttons call `vm.submit` and differ only in
 * `asTaskOnly`. Calendar import checks the `READ_CALENDAR` permission first and asks for it
 * through `askCalendar` when it is missing.
 */
package ir.oblarex.app.ui

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ir.oblarex.app.reminder.CalendarImporter

class ReminderScreenInputItem(
    private val vm: ReminderViewModel,
    private val context: Context,
    private val askCalendar: ManagedActivityResultLauncher<String, Boolean>,
    private val state: State<ReminderUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
    val s by state
    // This shape is used only by the text field; each button builds its own equal 14.dp shape.
    val shape = RoundedCornerShape(14.dp)

    // The field is controlled: typed text goes to `setInput` and only shows once the view model
    // updates `input` in state.
    OutlinedTextField(
        value = s.input,
        onValueChange = vm::setInput,
        modifier = Modifier.fillMaxWidth(),
        label = { Text("یادآوری", style = MaterialTheme.typography.bodySmall) },
        singleLine = true,
        shape = shape
    )

    // `weight(1f)` on both buttons splits the row width evenly after the 8.dp gap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = { vm.submit() },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(14.dp)
        ) {
            Text(
                "ثبت خودکار",
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center
            )
        }

        OutlinedButton(
            onClick = { vm.submit(asTaskOnly = true) },
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(14.dp)
        ) {
            Text(
                "فقط به کارها",
                style = MaterialTheme.typography.labelSmall,
                textAlign = TextAlign.Center
            )
        }
    }

    OutlinedButton(
        onClick = {
            if (CalendarImporter.hasPermission(context)) vm.importCalendar() else askCalendar.launch(
                Manifest.permission.READ_CALENDAR
            )
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        shape = RoundedCornerShape(14.dp)
    ) {
        Text(
            "تقویم دستگاه",
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center
        )
    }
}
}
