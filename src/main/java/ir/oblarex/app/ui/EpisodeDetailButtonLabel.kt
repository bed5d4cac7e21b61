/*
 * Renders the text of a Row-scoped button, with one label while descOpen holds true and another
 * while it holds false.
 */
package ir.oblarex.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class EpisodeDetailButtonLabel(
    private val descOpen: MutableState<Boolean>,
) {
    @Composable
    fun RowScope.invoke() {
        Text(
            text = if (descOpen.value) "نمایش کمتر" else "ادامه‌ی متن",
        )
    }
}
