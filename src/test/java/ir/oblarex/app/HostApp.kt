package ir.oblarex.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import ir.oblarex.app.shoa.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The application the tests run the app in (robolectric.properties). Robolectric, the host here,
 * does not bind a MediaController to a MediaSessionService by itself, so this binds
 * PlaybackService for it, as Android would, and ends it with the test (its session id is global).
 */
class HostApp : Application() {
    private var playback: ServiceController<PlaybackService>? = null

    override fun onCreate() {
        super.onCreate()
        val component = ComponentName(this, PlaybackService::class.java)
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component)
        val service = Robolectric.buildService(PlaybackService::class.java, intent).create().also { playback = it }.get()
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
    }

    override fun onTerminate() {
        playback?.destroy()
        super.onTerminate()
    }
}
