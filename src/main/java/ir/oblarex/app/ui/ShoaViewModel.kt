/*
 * Keeps the episode list and the playback state in one StateFlow for the UI, with playback driven
 * by a Media3 controller bound to PlaybackService. Init starts a repository load and the
 * controller connection in parallel, so whichever finishes second must match the current media id
 * against the list. Playback commands act only once the controller has connected; before that they
 * do nothing. onCleared detaches the listener before releasing the controller.
 */
package ir.oblarex.app.ui

import android.app.Application
import android.content.ComponentName
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.MoreExecutors
import ir.oblarex.app.shoa.Episode
import ir.oblarex.app.shoa.PlaybackService
import ir.oblarex.app.shoa.ShoaRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * ViewModel: فهرست + کنترلرِ Media3.
 *
 * - در init کنترلر به [PlaybackService] (Media3 MediaSession) وصل می‌شود.
 * - Player.Listener وضعیت پخش (و تغییر آیتم) را به UI بازتاب می‌دهد.
 * - یک تایمر سبک هنگام پخش positionMs را برای نوار پیشرفت تازه می‌کند.
 */
class ShoaViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Starts with loading true so the UI shows progress before the first load coroutine runs.
     */
    private val _state = MutableStateFlow(ShoaUiState(loading = true))
    val state: StateFlow<ShoaUiState> = _state.asStateFlow()

    private var controller: MediaController? = null
    private var tickJob: Job? = null

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _state.value = _state.value.copy(isPlaying = isPlaying)
            // Pausing cancels polling, so the last sampled position stays in the state until
            // playback resumes.
            if (isPlaying) startTicker() else tickJob?.cancel()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            val buffering = playbackState == Player.STATE_BUFFERING
            // Media3 reports an unknown duration as a non-positive value, so the previous duration
            // is kept, for example the estimate set by play().
            val dur = controller?.duration?.takeIf { it > 0 } ?: _state.value.durationMs
            _state.value = _state.value.copy(buffering = buffering, durationMs = dur)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            // Items whose id is not in the loaded list leave nowPlaying unchanged.
            val id = mediaItem?.mediaId ?: return
            val ep = _state.value.episodes.firstOrNull { it.id == id }
            if (ep != null) _state.value = _state.value.copy(nowPlaying = ep)
        }
    }

    init {
        load(false)
        connect()
    }

    private fun connect() {
        val app = getApplication<Application>()
        val token = SessionToken(app, ComponentName(app, PlaybackService::class.java))
        // The callback runs on whichever thread completes the future (direct executor).
        // runCatching swallows a failed connection, which leaves controller null and makes every
        // command a no-op.
        val future = MediaController.Builder(app, token).buildAsync()
        future.addListener({
            runCatching {
                val c = future.get()
                controller = c
                c.addListener(listener)
                // همگاه‌سازی با پخشی که ممکن است از قبل در جریان باشد
                c.currentMediaItem?.mediaId?.let { id ->
                    _state.value.episodes.firstOrNull { it.id == id }?.let { ep ->
                        _state.value = _state.value.copy(nowPlaying = ep)
                    }
                }
                _state.value = _state.value.copy(
                    isPlaying = c.isPlaying,
                    positionMs = c.currentPosition,
                    durationMs = c.duration.coerceAtLeast(0L),
                )
                // Playback may already be running in the service, so polling is started here as
                // well as from the listener.
                if (c.isPlaying) startTicker()
            }
        }, MoreExecutors.directExecutor())
    }

    private fun startTicker() {
        // Cancelling first guarantees a single polling loop, even when the listener and connect()
        // both start one.
        tickJob?.cancel()
        tickJob = viewModelScope.launch {
            while (isActive) {
                // While the controller is null, an iteration only waits.
                controller?.let { c ->
                    _state.value = _state.value.copy(
                        positionMs = c.currentPosition.coerceAtLeast(0L),
                        durationMs = c.duration.takeIf { it > 0 } ?: _state.value.durationMs,
                    )
                }
                delay(500) // تازه‌سازی نوار پیشرفت
            }
        }
    }

    /**
     * Init passes false and UI refreshes use the default true. What force changes is decided by
     * ShoaRepository.load.
     */
    fun load(force: Boolean = true) {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            // nowPlaying is re-pointed to the fresh object with the same id, or kept as is if that
            // id disappeared.
            ShoaRepository.load(getApplication(), force).fold(
                onSuccess = { eps ->
                    // مطمئن می‌شویم nowPlaying با شناسه‌های تازه هم‌خوان می‌ماند
                    val np = _state.value.nowPlaying?.let { cur -> eps.firstOrNull { it.id == cur.id } ?: cur }
                    _state.value = _state.value.copy(episodes = eps, loading = false, nowPlaying = np)
                },
                onFailure = {
                    _state.value = _state.value.copy(loading = false, error = it.message ?: "خطا در دریافت اپیزودها")
                },
            )
        }
    }

    fun setQuery(q: String) { _state.value = _state.value.copy(query = q) }

    /** selects the episode shown in detail and hides the video player. */
    fun select(e: Episode?) = _state.update { it.copy(selected = e, showVideo = false) }
    /** toggle whether the detail screen shows the video player. */
    fun toggleVideo() = _state.update { it.copy(showVideo = !it.showVideo) }

    /** شروع پخش یک اپیزود (یا ادامه/توقف اگر همان در حال پخش است). */
    fun play(e: Episode) {
        val c = controller ?: return
        // If the same episode is tapped while the controller still holds an item, play or pause is
        // toggled instead of reloading, which keeps the position.
        if (_state.value.nowPlaying?.id == e.id && c.mediaItemCount > 0) {
            if (c.isPlaying) c.pause() else c.play()
            return
        }
        // The media id is the episode id, so onMediaItemTransition and connect() can map player
        // items back to episodes.
        val item = MediaItem.Builder()
            .setMediaId(e.id)
            .setUri(e.audioUrl)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setTitle(e.title)
                    .setArtist(e.guest.ifBlank { "شعاع‌کست" })
                    .setAlbumTitle("شعاع‌کست — مصاحبه با مدیران عامل")
                    .setArtworkUri(e.coverUrl.takeIf { it.isNotBlank() }?.let { Uri.parse(it) })
                    .build()
            )
            .build()
        // This replaces whatever the controller held with this single item.
        c.setMediaItem(item)
        c.prepare()
        c.play()
        // The duration is an estimate until the player reports one, for example 1800 seconds
        // becomes 1,800,000 ms.
        _state.value = _state.value.copy(
            nowPlaying = e, positionMs = 0L, durationMs = e.durationSeconds * 1000L
        )
    }

    fun togglePlay() { controller?.let { if (it.isPlaying) it.pause() else it.play() } }

    fun seekTo(ms: Long) {
        controller?.seekTo(ms.coerceAtLeast(0L))
        // Setting the position here moves the progress bar at once instead of waiting up to 500 ms
        // for the ticker.
        _state.value = _state.value.copy(positionMs = ms)
    }

    fun skip(deltaMs: Long) {
        // The target is clamped between 0 and the duration: at 5,000 ms, a skip of -10,000 gives
        // 0.
        controller?.let { c ->
            val target = (c.currentPosition + deltaMs).coerceIn(0L, c.duration.coerceAtLeast(0L))
            seekTo(target)
        }
    }

    fun stop() {
        // Clearing the items sets mediaItemCount to 0, so play() cannot take the toggle path
        // afterwards.
        controller?.apply { stop(); clearMediaItems() }
        tickJob?.cancel()
        _state.value = _state.value.copy(
            nowPlaying = null, isPlaying = false, positionMs = 0L, durationMs = 0L
        )
    }

    override fun onCleared() {
        tickJob?.cancel()
        // Removing the listener before release stops callbacks from writing state after the
        // ViewModel is cleared.
        controller?.removeListener(listener)
        controller?.release()
        controller = null
        super.onCleared()
    }
}
