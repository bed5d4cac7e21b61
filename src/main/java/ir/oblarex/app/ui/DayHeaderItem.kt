/*
 * Renders a section header that shows the given DayGroup's label.
 */
package ir.oblarex.app.ui

import androidx.compose.runtime.Composable

class DayHeaderItem(private val group: DayGroup) {
    @Composable
    operator fun invoke() {
        Header(label = group.label)
    }
}
