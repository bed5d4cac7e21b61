/*
 * Runs the podcast screen inside MainActivity. The rule order matters: Stubs.reset runs at order
 * 0, before the order 1 rule launches the activity, so the app's first load finds nothing served
 * and ends on the error card. Each test therefore serves its answers first and then presses retry.
 * One test walks the list, search, detail, sharing, the embedded video and Back. The other plays
 * an episode and checks the result through a second MediaController connected to PlaybackService's
 * session.
 */
package ir.oblarex.app.shoa

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.MainActivity
import ir.oblarex.stubs.Stubs
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShoaScreenTest {
    /** Before the app starts, the stand-in forgets earlier answers. */
    @get:Rule(order = 0) val fresh = object : ExternalResource() {
        override fun before() = Stubs.reset()
    }
    /**
     * Order 1 makes the activity start only after the reset at order 0.
     */
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Long enough that the detail folds the description and shows its expand button.
     */
    private val longText = "از نخستین روزهای کار و تصمیم‌های دشوار. ".repeat(10)

    /** A second controller of the app's session (HostApp binds PlaybackService): it sees the session's player. */
    private fun sessionPlayer(): MediaController {
        // The token names PlaybackService by component, so this controller connects to the same
        // session the app uses.
        val token = SessionToken(app, ComponentName(app, PlaybackService::class.java))
        val future = MediaController.Builder(app, token).buildAsync()
        // The connection completes through looper work, so the future is polled while the main
        // looper is advanced, not blocked on with get alone.
        waitFor { future.isDone }
        return future.get()
    }

    /** Lets the app's looper and the player's thread run until [done]. */
    private fun waitFor(done: () -> Boolean) {
        // At most 200 rounds, each advancing the main looper 50 ms and sleeping 10 ms so other
        // threads can run. That is about 10 s of looper time before the last check.
        repeat(200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // A timeout ends as a failed assertion instead of a silent return.
        assertTrue(done())
    }

    /**
     * True when any node carries this text. Unlike onNodeWithText, it fails neither on zero
     * matches nor on several.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun webViews(v: View): List<WebView> =
        if (v is WebView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()

    /** The app starts before a test serves anything: its first load ends on the error card, whose retry loads again. */
    private fun retry() {
        waitFor { shown("تلاش دوباره") }
        rule.onNodeWithText("دسترسی به فهرست اپیزودها ممکن نشد").assertExists()
        rule.onNodeWithText("تلاش دوباره").performClick()
    }

    @Test
    fun listSearchAndDetailWithExtrasShareAndVideo() {
        Stubs.serve(BACKEND_URL, backendBody(
            backendEpisode("example-ep-3", 3, "ساختن تیم از صفر", "", longText, aparat = "exmpl3"),
            backendEpisode("b", 2, "از کارگاه تا کارخانه", "رضا آزمایشی"),
        ))
        retry()
        waitFor { shown("ساختن تیم از صفر") }
        // Searching the second episode's guest hides the first, which contains that text in none
        // of its title, guest or description.
        rule.onNodeWithText("جستجو").performTextInput("رضا")
        rule.waitUntil { !shown("ساختن تیم از صفر") }
        rule.onNodeWithText("از کارگاه تا کارخانه").assertExists()
        rule.onNodeWithText("جستجو").performTextClearance()
        rule.onNodeWithText("ساختن تیم از صفر").performClick()

        rule.onNodeWithText("مهمان: مریم نمونه").assertExists() // from episodes_extra.json
        rule.onNodeWithText("تیم‌سازی در سال نخست").assertExists()
        rule.onNodeWithText("ادامه‌ی متن").performScrollTo().performClick()
        rule.onNodeWithText("نمایش کمتر").assertExists()

        rule.onNodeWithText("اشتراک‌گذاری").performScrollTo().performClick()
        // The share button starts a chooser wrapping a SEND intent whose text ends with the page
        // URL backendEpisode built for number 3.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://podcast-site.example/episodes/3"))

        rule.onNodeWithText("نمایش ویدیو").performScrollTo().performClick()
        rule.onNodeWithText("بستن ویدیو").assertExists()
        val web = webViews(rule.activity.window.decorView).single()
        // The embed URL carries the aparatHash served for the episode.
        assertEquals("https://www.aparat.com/video/video/embed/videohash/exmpl3/vt/frame", shadowOf(web).lastLoadedUrl)
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() } // Back closes the detail
        rule.onNodeWithText("جستجو").assertExists()
    }

    @Test
    fun playPauseAndStopReachTheSessionsPlayer() {
        val audio = "https://media.example.com/audio/a.wav"
        // Served before playback so the player can fetch the audio once play is pressed.
        Stubs.serve(audio, wav())
        Stubs.serve(BACKEND_URL, backendBody(backendEpisode("p1", 5, "قسمت پنجم", "نگار نمونه", audio = audio)))
        retry()
        waitFor { shown("قسمت پنجم") }
        rule.onNodeWithText("قسمت پنجم").performClick()
        rule.onNodeWithText("پخش").performClick()

        val player = sessionPlayer()
        // Once it plays, the media item must carry the episode's id and audio URI, with the title
        // as title and the guest as artist.
        waitFor { player.isPlaying }
        assertEquals("p1", player.currentMediaItem?.mediaId)
        assertEquals(audio, player.currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals("قسمت پنجم", player.mediaMetadata.title.toString())
        assertEquals("نگار نمونه", player.mediaMetadata.artist.toString())
        waitFor { shown("توقف") } // the detail's button follows the player

        rule.onNodeWithContentDescription("پخش/توقف").performClick() // the mini player
        waitFor { !player.playWhenReady }
        waitFor { shown("پخش") }

        // The end button must leave the player with no items, which also removes the mini player.
        rule.onNodeWithContentDescription("پایان پخش").performClick()
        waitFor { player.mediaItemCount == 0 }
        rule.onNodeWithContentDescription("پخش/توقف").assertDoesNotExist()
        assertFalse(player.isPlaying)
        // Releases only this test's controller.
        player.release()
    }

    /** A minute of mono 8 kHz mu-law WAV whose bytes all stay below 0x80, so it passes as a text body; with no
     *  decoder for it here the player runs on its own clock. */
    private fun wav(): String {
        // 480,000 one-byte samples at 8000 per second make 60 seconds.
        val size = 480_000
        // Writes v as n little-endian bytes, one char per byte. 480036, 16, 7, 1, 8000, 8 and
        // 480000 all split into bytes below 0x80.
        fun le(v: Int, n: Int) = String(CharArray(n) { ((v shr (8 * it)) and 0xFF).toChar() })
        // The fields in order are the RIFF size, fmt size 16, format 7, one channel, 8000 Hz, 8000
        // bytes per second, block align 1 and 8 bits, then a data chunk of size bytes that are
        // each 0x10.
        return "RIFF" + le(36 + size, 4) + "WAVEfmt " + le(16, 4) + le(7, 2) + le(1, 2) + le(8000, 4) +
            le(8000, 4) + le(1, 2) + le(8, 2) + "data" + le(size, 4) + "\u0010".repeat(size)
    }
}
