package ir.oblarex.app

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaSessionService
import ir.oblarex.app.shoa.PlaybackService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers

/**
 * The application the tests run the app in (robolectric.properties). Robolectric, the host here,
 * does not bind a MediaController to a MediaSessionService by itself, so this binds
 * PlaybackService for it, as Android would, and ends it with the test (its session id is global).
 * The view-model factory keeps the first Application it is given in a static field, which would
 * be an earlier test's: it is forgotten, so each test's view models get that test's Application.
 */
class HostApp : Application() {
    private var playback: ServiceController<PlaybackService>? = null

    override fun onCreate() {
        super.onCreate()
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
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
