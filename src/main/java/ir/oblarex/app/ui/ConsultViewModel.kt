/*
 * Holds the consultation form as a StateFlow, prefilled with name, mobile and telegram from
 * SharedPreferences. submit validates the form and saves the normalized contact fields. It then
 * either sets manual right away when a bot setting is blank, or posts the message to the Telegram
 * Bot API on the IO dispatcher and sets sent or manual by the result.
 */
package ir.oblarex.app.ui

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import ir.oblarex.app.BuildConfig

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONException
import org.json.JSONObject

/** وضعیت فرم مشاوره و ارسال آن از طریق ربات تلگرام. */
class ConsultViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The private "consult" file keeps the contact fields between launches, and only submit writes
     * to it.
     */
    private val prefs: SharedPreferences = app.getSharedPreferences("consult", Context.MODE_PRIVATE)

    private val _state = MutableStateFlow(
        ConsultUiState(
            name = prefs.getString("name", "") ?: "",
            mobile = prefs.getString("mobile", "") ?: "",
            telegram = prefs.getString("telegram", "") ?: "",
        )
    )
    val state: StateFlow<ConsultUiState> = _state.asStateFlow()

    private val botToken: String = BuildConfig.TG_BOT_TOKEN
    private val chatId: String = BuildConfig.TG_CHAT_ID
    val autoSendAvailable: Boolean get() = botToken.isNotBlank() && chatId.isNotBlank()

    /**
     * Each edit clears sent and manual, so a result notice only applies to the exact input it was
     * produced for.
     */
    fun setName(v: String) { _state.value = _state.value.copy(name = v, sent = false, manual = false) }
    fun setMobile(v: String) { _state.value = _state.value.copy(mobile = v, sent = false, manual = false) }
    fun setTelegram(v: String) { _state.value = _state.value.copy(telegram = v, sent = false, manual = false) }
    fun setDescription(v: String) { _state.value = _state.value.copy(description = v, sent = false, manual = false) }
    /**
     * Keeps name, mobile and telegram, and clears only the description and the result flags.
     */
    fun reset() { _state.value = _state.value.copy(description = "", sent = false, manual = false) }

    fun submit() {
        val s = _state.value
        if (!s.ready || s.sending) return
        // These values are stored before any network call, so the prefill survives a failed
        // request. They are saved in normalized form, so "@ali" is stored as "ali", and the
        // description is not stored.
        prefs.edit().putString("name", s.name.trim()).putString("mobile", s.mobileDigits).putString("telegram", s.telegramClean).apply()
        if (!autoSendAvailable) { _state.value = s.copy(manual = true); return }
        viewModelScope.launch {
            _state.value = s.copy(sending = true)
            val ok = withContext(Dispatchers.IO) {
                // Any exception from connecting, a timeout or JSON parsing becomes false, so a
                // failure ends in manual mode.
                runCatching { sendTelegram(message(s)) }.getOrDefault(false)
            }
            // Copies the current state, not s, so edits made during the request are kept; only
            // input left as it was sent is marked as sent.
            val cur = _state.value.copy(sending = false)
            // s was captured with sending false, and cur has sending false too, so the two are
            // equal exactly when no field changed in the meantime.
            if (ok) _state.value = cur.copy(sent = cur == s)
            else _state.value = cur.copy(manual = true)
        }
    }

    @Throws(IOException::class, JSONException::class)
    internal fun sendTelegram(text: String): Boolean {
        val body = JSONObject().put("chat_id", chatId).put("text", text).toString()
        val conn = (URL("https://api.telegram.org/bot$botToken/sendMessage").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"; connectTimeout = 12000; readTimeout = 20000
            doOutput = true; setRequestProperty("Content-Type", "application/json; charset=utf-8")
        }
        return try {
            conn.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            // A non-2xx status returns false without reading the body, and the finally block still
            // disconnects.
            if (conn.responseCode !in 200..299) return false
            val resp = conn.inputStream.bufferedReader().use { it.readText() }
            JSONObject(resp).optBoolean("ok", false)
        } finally { conn.disconnect() }
    }

    fun message(s: ConsultUiState): String = buildString {
        appendLine("📞 درخواست مشاوره حقوقی — اپ نمونه"); appendLine("")
        appendLine("نام: ${s.name.trim()}"); appendLine("موبایل: ${s.mobileDigits}")
        // telegramClean has no @, so one is added back here. An empty handle prints a dash, and a
        // blank description drops the whole topic section.
        appendLine("تلگرام: ${if (s.telegramClean.isBlank()) "—" else "@${s.telegramClean}"}")
        if (s.description.isNotBlank()) { appendLine(""); appendLine("موضوع:"); appendLine(s.description.trim()) }
    }
}
