package ir.oblarex.app.shoa

import android.content.Intent

import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService

/** سرویس پس‌زمینه برای پخش صوتی + کنترل اعلان و قفل‌صفحه (MediaSession) */
class PlaybackService : MediaSessionService() {
    private var session: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        // Speech content. The player takes audio focus itself and pauses when output becomes
        // noisy, such as headphones being unplugged.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH)
                    .setUsage(C.USAGE_MEDIA)
                    .build(),
                /* handleAudioFocus = */ true,
            )
            .setHandleAudioBecomingNoisy(true)
            .build()
        session = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = session

    /** وقتی کاربر اپ را از تب‌ها می‌بندد: اگر پخشی در جریان نیست یا صف خالی است، سرویس متوقف شود */
    override fun onTaskRemoved(rootIntent: Intent?) {
        val player = session?.player
        // Keeps running only while playback is requested and the queue has items. A paused or
        // empty player stops the service with the task.
        if (player == null || !player.playWhenReady || player.mediaItemCount == 0) stopSelf()
    }

    override fun onDestroy() {
        // The player is released before the session built on it. Clearing the field makes
        // onGetSession return null afterwards.
        session?.run { player.release(); release() }
        session = null
        super.onDestroy()
    }
}
