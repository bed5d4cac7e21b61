/*
 * Builds the Shoa episodes tab from a ShoaUiState passed in and reports each action to
 * ShoaViewModel. ShoaScreen picks the list or the detail page from state.selected, and stacks the
 * mini player under both whenever nowPlaying is set. The list hands each row to small classes with
 * composable invoke methods. The detail page combines view-model flags with per-episode local
 * state: the folded description and the notes from EpisodeExtras. Helpers at the end build the
 * date-and-length line and the player clock.
 */
package ir.oblarex.app.ui

import android.annotation.SuppressLint
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Forward30
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import ir.oblarex.app.core.ParsedDate
import ir.oblarex.app.core.PersianText
import ir.oblarex.app.shoa.Episode
import ir.oblarex.app.shoa.EpisodeExtra
import ir.oblarex.app.shoa.EpisodeExtras
import java.time.Instant
import java.time.ZoneId

/**
 * The Shoa tab: the episode list (header, search, error card, episode cards) or, once an episode
 * is selected, its detail page; the mini player sits under either while an episode is loaded.
 * Hardware back closes the detail page.
 */
@Composable
fun ShoaScreen(viewModel: ShoaViewModel, state: ShoaUiState) {
    // Copied to a local, so the null check below smart-casts for EpisodeDetail.
    val selected = state.selected
    // Back is intercepted only while an episode is open; on the list, the press goes to the next
    // handler in line.
    BackHandler(enabled = selected != null) { viewModel.select(null) }
    Column(Modifier.fillMaxSize()) {
        // The weight gives the page all the height the mini player leaves, so the player stays at
        // the bottom instead of being pushed off by a long page.
        Box(Modifier.weight(1f)) {
            if (selected != null) EpisodeDetail(selected, state, viewModel)
            else EpisodeList(state, viewModel)
        }
        // The player depends on nowPlaying, not on selected, so it stays while the user browses
        // the list and after the detail page is closed.
        if (state.nowPlaying != null) MiniPlayer(state, viewModel)
    }
}

/**
 * The list pieces are classes with a composable invoke, so each is called directly inside the
 * item lambda rather than handed to the list as a lambda.
 */
@Composable
private fun EpisodeList(state: ShoaUiState, viewModel: ShoaViewModel) {
    // Rows, keys and the no-match check all read this one filtered list, so they agree on count
    // and order.
    val list = state.filtered
    // The list wants a non-null key; every episode's key is its id.
    val itemKey = EpisodeListItemsKey({ (it as Episode).id }, list)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { with(EpisodeListHeaderContent(state, viewModel)) { invoke() } }
        item { with(EpisodeListSearchField(state, viewModel)) { invoke() } }
        // The error card is an extra item between the search field and the episodes, so any
        // episodes already loaded stay listed under it.
        state.error?.let { err -> item { with(EpisodeListErrorCard(err, viewModel)) { invoke() } } }
        // contentType wraps EpisodeListItemsDefaultType, which returns null for any item it is
        // given, so all episode rows share one content type.
        items(
            count = list.size,
            key = { itemKey(it)!! },
            contentType = EpisodeListItemsContentType(EpisodeListItemsDefaultType, list),
        ) { index -> with(EpisodeListItemContent(list, state, viewModel)) { invoke(index) } }
        // A search that matches nothing says so instead of leaving the list blank.
        if (list.isEmpty() && state.query.isNotBlank()) {
            item { Text("قسمتی با این جستجو پیدا نشد.", color = MutedInk) }
        }
    }
}

/** The list's heading: the number of episodes, and a spinner while loading or a refresh button. */
@Composable
fun ShoaHeader(state: ShoaUiState, onRetry: () -> Unit) {
    SectionCard(containerColor = MaterialTheme.colorScheme.primaryContainer) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("مصاحبه با مدیران عامل", style = MaterialTheme.typography.titleMedium)
                // The loading text shows only while no episodes are loaded yet; during a refresh
                // with episodes present, the count stays and only the refresh button becomes a
                // spinner.
                Text(
                    if (state.loading && state.episodes.isEmpty()) "در حال دریافت فهرست قسمت‌ها…"
                    else "${fa(state.episodes.size)} قسمت",
                    style = MaterialTheme.typography.labelMedium,
                    color = MutedInk,
                )
            }
            // Like the rates page, the spinner takes the button's place so no second load starts.
            if (state.loading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
            } else {
                IconButton(onRetry) { Icon(Icons.Filled.Refresh, contentDescription = "بروزرسانی") }
            }
        }
    }
}

/** One episode in the list; selected marks the episode that is playing. */
@Composable
fun EpisodeCard(episode: Episode, selected: Boolean, onSelect: () -> Unit) {
    // clip comes before clickable, so the press ripple is cut to the rounded 18 dp shape.
    SectionCard(
        modifier = Modifier.clip(RoundedCornerShape(18.dp)).clickable(onClick = onSelect),
        containerColor = if (selected) MaterialTheme.colorScheme.tertiaryContainer
        else MaterialTheme.colorScheme.surface,
    ) {
        episode.number?.let {
            Text("قسمت ${fa(it)}", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.tertiary)
        }
        // The title is limited to two lines with an ellipsis, so a long title cannot make the card
        // taller than that.
        Text(
            episode.title,
            style = MaterialTheme.typography.titleMedium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        if (episode.guest.isNotBlank()) {
            Text(episode.guest, style = MaterialTheme.typography.bodyMedium, color = MutedInk)
        }
        // episodeMeta returns an empty string when there is neither a date nor a length, and then
        // the line is left out.
        val meta = episodeMeta(episode)
        if (meta.isNotBlank()) Text(meta, style = MaterialTheme.typography.labelSmall, color = MutedInk)
        if (selected) {
            Text("در حال پخش", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.tertiary)
        }
    }
}

/**
 * The detail page: title, guest, date and duration, play / share / video buttons, the Aparat
 * player when the video is shown, the description (folded when long) and the extra site notes.
 */
@Composable
private fun EpisodeDetail(episode: Episode, state: ShoaUiState, viewModel: ShoaViewModel) {
    val context = LocalContext.current
    // Keyed on the episode id, so the notes are looked up once per episode and again when another
    // episode opens; a null result hides the notes card.
    val extra = remember(episode.id) { EpisodeExtras.of(context, episode.id) }
    // Also keyed on the id, so each newly opened episode starts with its description folded.
    val descOpen = remember(episode.id) { mutableStateOf(false) }
    // The button shows pause only when this same episode is loaded and playing; if another episode
    // is playing, this one still shows play.
    val playing = state.nowPlaying?.id == episode.id && state.isPlaying
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Closing the page means selecting null, the same call the back handler makes.
            IconButton(onClick = { viewModel.select(null) }) { Icon(Icons.Filled.ArrowForward, "بازگشت") }
            Text("همه‌ی قسمت‌ها", style = MaterialTheme.typography.labelLarge)
        }
        SectionCard {
            episode.number?.let {
                Text("قسمت ${fa(it)}", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.tertiary)
            }
            Text(episode.title, style = MaterialTheme.typography.titleLarge)
            // The site notes may name the guest when the list does not.
            val guest = episode.guest.ifBlank { extra?.guest.orEmpty() }
            if (guest.isNotBlank()) Text("مهمان: $guest", style = MaterialTheme.typography.bodyMedium)
            val meta = episodeMeta(episode)
            if (meta.isNotBlank()) Text(meta, style = MaterialTheme.typography.labelMedium, color = MutedInk)
            Spacer(Modifier.size(12.dp))
            // The same click calls viewModel.play whether the label reads play or pause.
            Button(
                onClick = { viewModel.play(episode) },
                enabled = episode.hasAudio,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
            ) {
                Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                Text(if (playing) "توقف" else "پخش")
            }
            // Share is always offered. The video toggle appears beside it only for episodes with
            // video, and weight(1f) splits the row among the buttons present.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = { share(context, episode.title, episode.shareUrl) }, modifier = Modifier.weight(1f)) {
                    Icon(Icons.Filled.Share, contentDescription = null)
                    Spacer(Modifier.width(6.dp))
                    Text("اشتراک‌گذاری")
                }
                if (episode.hasVideo) {
                    OutlinedButton(onClick = { viewModel.toggleVideo() }, modifier = Modifier.weight(1f)) {
                        Text(if (state.showVideo) "بستن ویدیو" else "نمایش ویدیو")
                    }
                }
            }
        }
        // showVideo is a single flag in the state, so hasVideo is checked too; the flag alone
        // could show an embed for an episode that has no video.
        if (state.showVideo && episode.hasVideo) AparatVideo(episode.aparatEmbedUrl)
        if (episode.description.isNotBlank()) {
            SectionCard {
                Header("درباره‌ی این قسمت")
                // A long description shows its first lines until the toggle opens it.
                val long = episode.description.length > 280
                // Example: a 300-character description with descOpen false shows at most 5 lines,
                // ending in an ellipsis. Once opened, or at 280 characters or fewer, Int.MAX_VALUE
                // lifts the limit.
                Text(
                    episode.description,
                    style = MaterialTheme.typography.bodyMedium,
                    maxLines = if (long && !descOpen.value) 5 else Int.MAX_VALUE,
                    overflow = TextOverflow.Ellipsis,
                )
                if (long) {
                    TextButton(onClick = { descOpen.value = !descOpen.value }) {
                        with(EpisodeDetailButtonLabel(descOpen)) { invoke() }
                    }
                }
            }
        }
        // The notes card comes last, after the description, and only when notes exist for this id.
        extra?.let { EpisodeExtraCard(it) }
    }
}

/** The episode's notes from assets/episodes_extra.json, with its site and YouTube links. */
@Composable
private fun EpisodeExtraCard(extra: EpisodeExtra) {
    val context = LocalContext.current
    SectionCard(containerColor = MaterialTheme.colorScheme.tertiaryContainer) {
        // Each field is shown only when it is non-blank or non-empty, so partly filled notes leave
        // no empty lines.
        if (extra.siteTitle.isNotBlank()) Text(extra.siteTitle, style = MaterialTheme.typography.titleMedium)
        if (extra.intro.isNotBlank()) Text(extra.intro, style = MaterialTheme.typography.bodyMedium)
        if (extra.topics.isNotEmpty()) {
            Header("سرفصل‌ها")
            extra.topics.forEach { Text("• $it", style = MaterialTheme.typography.bodyMedium) }
        }
        if (extra.desc.isNotBlank()) {
            Text(extra.desc, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(top = 8.dp))
        }
        // A link button is placed only for a non-blank URL, so with both URLs blank the row is
        // empty.
        Row {
            if (extra.siteUrl.isNotBlank()) {
                TextButton(onClick = { openUrl(context, extra.siteUrl) }) { Text("مشاهده در سایت") }
            }
            if (extra.youtubeUrl.isNotBlank()) {
                TextButton(onClick = { openUrl(context, extra.youtubeUrl) }) { Text("تماشا در یوتیوب") }
            }
        }
    }
}

/** The Aparat embed page in a WebView; the WebView is destroyed when the player leaves the screen. */
@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun AparatVideo(url: String) {
    AndroidView(
        factory = { ctx ->
            WebView(ctx).apply {
                // JavaScript and DOM storage are turned on before loadUrl, so the first load
                // already uses them.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webChromeClient = WebChromeClient()
                loadUrl(url)
            }
        },
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).clip(RoundedCornerShape(18.dp)),
        onRelease = { it.destroy() },
    )
}

/** The now-playing bar: title, play/pause, skip back 10 s and ahead 30 s, stop, and a seek bar. */
@Composable
private fun MiniPlayer(state: ShoaUiState, viewModel: ShoaViewModel) {
    // The early return covers a call with no loaded episode; nothing is drawn then.
    val episode = state.nowPlaying ?: return
    // While the thumb is dragged its place is kept here; the seek happens when it is let go.
    var dragged by remember { mutableStateOf<Float?>(null) }
    Surface(color = MaterialTheme.colorScheme.primaryContainer, tonalElevation = 3.dp) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Tapping the title area opens the loaded episode's detail page, whichever page is
                // showing.
                Column(Modifier.weight(1f).clickable { viewModel.select(episode) }) {
                    Text(
                        episode.title,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        if (state.buffering) "در حال بارگذاری…" else episode.guest,
                        style = MaterialTheme.typography.labelSmall,
                        color = MutedInk,
                        maxLines = 1,
                    )
                }
                // Skips pass signed offsets in milliseconds: minus 10 000 to go back and plus 30
                // 000 to go ahead.
                IconButton(onClick = { viewModel.skip(-10_000) }) { Icon(Icons.Filled.Replay10, "۱۰ ثانیه عقب") }
                IconButton(onClick = { viewModel.togglePlay() }) { MiniPlayerPlayPauseIcon(state).invoke() }
                IconButton(onClick = { viewModel.skip(30_000) }) { Icon(Icons.Filled.Forward30, "۳۰ ثانیه جلو") }
                IconButton(onClick = { viewModel.stop() }) { Icon(Icons.Filled.Close, "پایان پخش") }
            }
            // A negative duration becomes 0, which disables the slider; the range floor of 1 keeps
            // the slider from getting the empty range 0..0.
            val duration = state.durationMs.coerceAtLeast(0L).toFloat()
            // Example: with a duration of 60 000 and a position of 75 000, the thumb sits at 60
            // 000. While a drag is in progress, dragged takes precedence, so playback updates do
            // not pull the thumb back.
            Slider(
                value = dragged ?: state.positionMs.toFloat().coerceIn(0f, duration),
                onValueChange = { dragged = it },
                onValueChangeFinished = {
                    dragged?.let { viewModel.seekTo(it.toLong()) }
                    dragged = null
                },
                valueRange = 0f..duration.coerceAtLeast(1f),
                enabled = duration > 0f,
            )
            Row {
                // Both times go through clock, so a negative duration shows as zero.
                Text(clock(state.positionMs), style = MaterialTheme.typography.labelSmall, color = MutedInk)
                Spacer(Modifier.weight(1f))
                Text(clock(state.durationMs), style = MaterialTheme.typography.labelSmall, color = MutedInk)
            }
        }
    }
}

/** The Jalali date of publication and the length in minutes, e.g. "۳ مهر ۱۴۰۲ • ۴۵ دقیقه". */
private fun episodeMeta(episode: Episode): String {
    // The millisecond timestamp is read in the device's time zone, so the Jalali date is the local
    // calendar day; a null timestamp leaves the date out.
    val date = episode.publishedAt?.let {
        val d = Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate()
        ParsedDate.fromGregorian(d.year, d.monthValue, d.dayOfMonth).jalaliLong
    }
    // Rounds up to whole minutes: 61 seconds gives 2 and 3600 gives 60; a length of zero or less
    // is left out below.
    val minutes = (episode.durationSeconds + 59) / 60
    val length = if (episode.durationSeconds > 0) "${fa(minutes)} دقیقه" else null
    // With neither part, the result is an empty string; with only one part, no separator appears.
    return listOfNotNull(date, length).joinToString(" • ")
}

/** A player time as h:mm:ss or m:ss in Persian digits; unknown (negative) times show as zero. */
private fun clock(ms: Long): String {
    // Milliseconds are cut down to whole seconds, so 59 999 ms counts as 59 seconds.
    val total = (ms.coerceAtLeast(0L) / 1000).toInt()
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    // Example: 3 725 000 ms gives a total of 3725, with h 1, m 2 and s 5, so the hour form is used
    // with m and s passed through PersianText.pad2. Below 3600 seconds, only minutes and seconds
    // appear.
    return if (h > 0) "${fa(h)}:${PersianText.pad2(m)}:${PersianText.pad2(s)}" else "${fa(m)}:${PersianText.pad2(s)}"
}
