package ir.oblarex.app.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.core.PersianText
import java.time.Instant
import java.time.ZoneId

/**
 * Content of the updates screen's status card: where the list came from (network, stored copy
 * or the seed shipped with the app), when it was fetched, and a progress bar while a refresh
 * runs.
 */
internal fun UpdatesStatusContent(
    state: UpdatesUiState,
): @Composable () -> Unit = {
    Text(
        when (state.source) {
            "live" -> "تازه از سامانه ملی قوانین"
            "cache" -> "آخرین فهرست ذخیره‌شده"
            else -> "فهرست نمونه‌ی همراه برنامه"
        },
        style = MaterialTheme.typography.labelLarge,
    )
    // The seed carries no time (0), so nothing has been fetched yet.
    Text(
        if (state.fetchedAt > 0L) "دریافت: ${stampFa(state.fetchedAt)}" else "هنوز از سامانه دریافت نشده است",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
    )
    if (state.loading) {
        Spacer(Modifier.height(8.dp))
        LinearProgressIndicator(Modifier.fillMaxWidth())
    }
}

/** Jalali date and time of an epoch moment in the device's time zone, in Persian digits. */
private fun stampFa(millis: Long): String {
    val t = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDateTime()
    val date = ParsedDate.fromGregorian(t.year, t.monthValue, t.dayOfMonth)
    return "${date.jalaliNumeric} ساعت ${PersianText.pad2(t.hour)}:${PersianText.pad2(t.minute)}"
}
