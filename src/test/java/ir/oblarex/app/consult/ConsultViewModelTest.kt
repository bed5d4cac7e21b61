/*
 * Checks the consultation form's validation rules on ConsultUiState and the ConsultViewModel send
 * path through the stubbed Telegram Bot API. The view model test sets the build-time bot token and
 * chat id and points Stubs at a matching bot. It fills the form through the setters and calls
 * submitAndWait, which pumps the Robolectric main looper until state.sending clears. It then reads
 * the recorded request body and checks that reset keeps the contact fields. Last, it checks that a
 * refused chat or token leaves the state in manual mode. The BuildConfig values read at
 * construction are written back after each test.
 */
package ir.oblarex.app.consult

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import ir.oblarex.app.BuildConfig
import ir.oblarex.app.ui.ConsultUiState
import ir.oblarex.app.ui.ConsultViewModel
import ir.oblarex.stubs.Stubs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsultViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Captured before any test overwrites them, so restoreSettings can put both back and later
     * tests start from the build values.
     */
    private val token = BuildConfig.TG_BOT_TOKEN
    private val chat = BuildConfig.TG_CHAT_ID

    @After fun restoreSettings() { BuildConfig.TG_BOT_TOKEN = token; BuildConfig.TG_CHAT_ID = chat }

    @Test
    fun mobileTelegramAndReadyRules() {
        // Each form must reduce to the same eleven digits: Persian digits map to ASCII, spaces and
        // dashes drop, and a +98 prefix becomes a leading 0, so "+98 912 123 4567" gives
        // 09121234567.
        listOf("09121234567", "۰۹۱۲ ۱۲۳ ۴۵۶۷", "+98 912 123 4567", "+۹۸۹۱۲۱۲۳۴۵۶۷", "0912-123-4567").forEach {
            val s = ConsultUiState(mobile = it)
            assertEquals(it, "09121234567", s.mobileDigits)
            assertTrue(it, s.mobileOk)
        }
        // Rejected are ten digits without the leading 0, ten digits with it, a prefix of 08, a +98
        // landline (it becomes 021… rather than 09…) and the empty string.
        listOf("9121234567", "0912123456", "08121234567", "+98 21 1234 5678", "").forEach {
            assertFalse(it, ConsultUiState(mobile = it).mobileOk)
        }
        // The @ sign, surrounding spaces and a Telegram link prefix, with or without its scheme,
        // are all stripped to the bare username.
        listOf("ali_r", "@ali_r", " t.me/ali_r ", "https://t.me/ali_r").forEach {
            assertEquals(it, "ali_r", ConsultUiState(telegram = it).telegramClean)
        }
        // A name of one letter after trimming fails, and so does a short mobile.
        assertTrue(ConsultUiState(name = "علی", mobile = "09121234567").ready)
        assertFalse(ConsultUiState(name = " ع ", mobile = "09121234567").ready)
        assertFalse(ConsultUiState(name = "علی", mobile = "0912").ready)
    }

    /** Submits and runs the main looper until the request has ended. */
    private fun ConsultViewModel.submitAndWait(): ConsultUiState {
        submit()
        // Ten wall-clock seconds bound the wait, so a request that never ends fails the test
        // instead of hanging it.
        val deadline = System.currentTimeMillis() + 10_000
        while (state.value.sending && System.currentTimeMillis() < deadline) {
            // Idling runs the work posted to the main looper, which lets queued state updates land
            // before sending is read again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return state.value
    }

    @Test
    fun automaticSendThroughTheBotApi() {
        // The stub bot below accepts exactly this token and chat id, so the first send takes the
        // automatic path.
        BuildConfig.TG_BOT_TOKEN = "123:test"
        BuildConfig.TG_CHAT_ID = "42"
        Stubs.reset()
        Stubs.telegram("123:test", listOf("42"))
        val vm = ConsultViewModel(app)
        // The inputs carry spaces, a +98 prefix and an @, so the checks below show where
        // normalization applies.
        vm.setName(" علی رضایی "); vm.setMobile("+98 912 123 4567"); vm.setTelegram("@ali_r")
        vm.setDescription("قرارداد کار")
        val sent = vm.submitAndWait()
        // sent with manual false means the bot request succeeded.
        assertTrue(sent.sent && !sent.manual)
        // single() also asserts that exactly one message reached the stub.
        val body = JSONObject(Stubs.telegramMessages().single())
        assertEquals("42", body.getString("chat_id"))
        // The posted text equals vm.message for the final state, and it carries the normalized
        // mobile rather than the typed one.
        assertEquals(vm.message(sent), body.getString("text"))
        assertTrue(body.getString("text").contains("موبایل: 09121234567"))

        vm.reset()
        // reset clears the description and the send flags but keeps the contact fields in the live
        // state exactly as they were typed.
        assertEquals(ConsultUiState(name = " علی رضایی ", mobile = "+98 912 123 4567", telegram = "@ali_r"), vm.state.value)
        // A new view model (the app restarted) gets the saved, normalized contact fields.
        assertEquals(ConsultUiState(name = "علی رضایی", mobile = "09121234567", telegram = "ali_r"), ConsultViewModel(app).state.value)

        Stubs.telegram("123:test", listOf("7"))          // chat unknown to the bot: 400
        vm.setDescription("دوباره")
        assertTrue(vm.submitAndWait().manual)
        Stubs.telegram("999:other", listOf("42"))         // token refused: 401
        vm.setDescription("بار سوم")
        assertTrue(vm.submitAndWait().manual)
        // The stub still holds one message after both refused sends.
        assertEquals(1, Stubs.telegramMessages().size)
    }
}
