package ir.oblarex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import ir.oblarex.stubs.Stubs
import java.io.File
import org.json.JSONObject
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (Surefire's patterns do not name it): MainActivity under
 * Robolectric, its host here, with the stand-ins serving stubs/data as the app's backend and
 * podcast feed; it leaves a picture of the first screen in target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "fa-rIR-w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun start() {
        val episodes = File("stubs/data/episodes.json").readText()
        Stubs.serve(BuildConfig.API_BASE + "/api/episodes/", episodes)
        Stubs.serve("https://feed.podcast.example/feed.xml", File("stubs/data/feed.xml").readText())
        val first = JSONObject(episodes).getJSONArray("episodes").getJSONObject(0).getString("title")
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(15_000) { rule.onAllNodesWithText(first, substring = true).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        scenario.onActivity { activity ->
            val view = activity.window.decorView.rootView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("first screen: " + File("target/start-screen.png").absolutePath)
    }
}
