/*
 * Draws one reminder as a card row. The check box and the delete button only call the callbacks
 * they are given. Between them sit the title, struck through when done, and, when the item has a
 * time, a label built from ReminderViewModel.whenLabel with yearly and overdue markers.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import ir.oblarex.app.reminder.ReminderItem

/**
 * One reminder or task: a done check box, the title with its time underneath (marked when it has
 * passed, and for yearly items), and a delete button.
 */
@Composable
fun ReminderRow(item: ReminderItem, onToggle: () -> Unit, onDelete: () -> Unit) {
    SectionCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The new checked value is ignored; onToggle alone changes the state, and the box
            // redraws from item.done when an updated item arrives.
            Checkbox(checked = item.done, onCheckedChange = { onToggle() })
            Column(Modifier.weight(1f)) {
                Text(
                    item.title,
                    style = MaterialTheme.typography.bodyLarge,
                    textDecoration = if (item.done) TextDecoration.LineThrough else null,
                )
                val at = item.at
                // An item whose time is null shows only its title.
                if (at != null) {
                    // An open item whose time has passed is overdue.
                    val overdue = !item.done && at < System.currentTimeMillis()
                    // Example: a yearly item that is not done and whose time has passed reads "هر
                    // سال • ", then the whenLabel text, then " • گذشته", all in the error colour.
                    Text(
                        (if (item.yearly) "هر سال • " else "") + ReminderViewModel.whenLabel(at) +
                            (if (overdue) " • گذشته" else ""),
                        style = MaterialTheme.typography.labelMedium,
                        color = if (overdue) MaterialTheme.colorScheme.error else MutedInk,
                    )
                }
            }
            IconButton(onClick = onDelete) { Icon(Icons.Filled.Delete, contentDescription = "حذف") }
        }
    }
}
