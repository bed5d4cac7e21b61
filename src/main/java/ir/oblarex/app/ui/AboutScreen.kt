package ir.oblarex.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ir.oblarex.app.BuildConfig
import ir.oblarex.app.R
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.shoa.ShoaLinks

/** The about page: the app's name and version, the channel badges and the links in [ShoaLinks]. */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The rows below the badges: every address ShoaLinks holds, each opened with openUrl.
    val links = ShoaLinks.channels + listOf(
        "آرشیو اپیزودها" to ShoaLinks.ARCHIVE,
        "فید پادکست" to ShoaLinks.FEED,
        "تلگرام ادمین" to "https://t.me/${ShoaLinks.TELEGRAM_ADMIN}",
        "ایمیل" to "mailto:${ShoaLinks.EMAIL}",
    )
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionCard {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineSmall)
            Text(
                "نسخه‌ی ${PersianText.toFaDigits(BuildConfig.VERSION_NAME)}",
                style = MaterialTheme.typography.labelMedium,
                color = MutedInk,
            )
            Text(
                "گفت‌وگوهای شعاع، نرخ‌های لحظه‌ای، تبدیل تاریخ و ارز، یادآور، تازه‌های حقوقی و درخواست مشاوره در یک برنامه.",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        FollowShoaRow()
        SectionCard {
            links.forEach { (label, url) ->
                Row(
                    Modifier.fillMaxWidth().clickable { openUrl(context, url) }.padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    aboutLinkIcon()
                    Text(label, style = MaterialTheme.typography.bodyMedium)
                }
                aboutDivider()
            }
        }
        TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) { aboutCancelLabel() }
    }
}
