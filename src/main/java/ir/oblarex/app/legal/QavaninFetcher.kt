/*
 * Loads a list page in an invisible WebView, polls its rendered table with injected JavaScript
 * until rows appear, and turns those rows into LegalItem records. fetch runs on the main thread,
 * owns the WebView and resumes its coroutine through finish, whether rows arrive, the timeout
 * fires or the caller cancels. parseRows turns the script's compact JSON rows into deduplicated
 * items, and toJson writes items back in the same row shape.
 */
package ir.oblarex.app.legal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import kotlin.coroutines.resume

object QavaninFetcher {

    const val BASE = "https://qavanin.ir"
    const val LIST_URL = "$BASE/?size=100&SortColumn=APPROVEDATE&SortDesc=True&PageNumber=1&page=1"

    /**
     * Finds the first table whose class contains border-list, skips its header row and any row
     * with fewer than four cells, and returns a JSON string of {t,u,d,s} objects; a missing table
     * or any script error yields an empty string.
     */
    private const val EXTRACT_JS =
        "(function(){try{var ts=document.querySelectorAll('table');var t=null;for(var i=0;i<ts.length;i++){if((ts[i].className||'').indexOf('border-list')>=0){t=ts[i];break;}}" +
        "if(!t){return '';}var out=[];for(var r=1;r<t.rows.length;r++){var c=t.rows[r].cells;if(!c||c.length<4){continue;}" +
        "var a=c[1].querySelector('a');out.push({t:(a?a.textContent:c[1].textContent).replace(/\\s+/g,' ').trim(),u:a?(a.getAttribute('href')||''):'',d:c[2].textContent.trim(),s:c[3].textContent.replace(/\\s+/g,' ').trim()});}" +
        "return JSON.stringify(out);}catch(e){return '';}})()"

    /** Fetch the current qavanin list, rendered in a hidden WebView. Empty on failure. */
    suspend fun fetch(context: Context, timeoutMs: Long = 45_000): List<LegalItem> =
        withContext(Dispatchers.Main.immediate) {
            suspendCancellableCoroutine { cont ->
                val handler = Handler(Looper.getMainLooper())
                val wv = WebView(context.applicationContext)
                var finished = false

                // finish is the single exit: the finished flag turns repeat calls into no-ops, so
                // the timeout, a late poll and cancellation never destroy the WebView twice or
                // resume twice.
                fun finish(result: List<LegalItem>) {
                    if (finished) return
                    finished = true
                    handler.removeCallbacksAndMessages(null)
                    runCatching { wv.stopLoading(); wv.destroy() }
                    if (cont.isActive) cont.resume(result)
                }

                CookieManager.getInstance().setAcceptCookie(true)
                wv.settings.javaScriptEnabled = true
                wv.settings.domStorageEnabled = true
                wv.settings.loadsImagesAutomatically = false
                wv.settings.blockNetworkImage = true

                var poll: Runnable? = null
                wv.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView?, url: String?) {
                        // Each page load restarts polling 400 ms later; removing any pending run
                        // first keeps redirects from starting a second poll loop.
                        poll?.let { handler.removeCallbacks(it); handler.postDelayed(it, 400) }
                    }
                }
                poll = object : Runnable {
                    override fun run() {
                        if (finished) return
                        wv.evaluateJavascript(EXTRACT_JS) { raw ->
                            val json = runCatching { JSONTokener(raw ?: "").nextValue() as? String }
                                .getOrNull() ?: ""
                            val items = if (json.startsWith("[")) {
                                runCatching { parseRows(JSONArray(json)) }.getOrDefault(emptyList())
                            } else emptyList()
                            // No rows usually means the table isn't rendered yet, so polling
                            // repeats every 1500 ms until rows appear or the timeout ends it.
                            if (items.isNotEmpty()) finish(items) else handler.postDelayed(poll!!, 1500)
                        }
                    }
                }

                handler.postDelayed({ finish(emptyList()) }, timeoutMs)
                // Cancellation can arrive on another thread, so finish is posted to the main
                // handler, where the WebView is used.
                cont.invokeOnCancellation { handler.post { finish(emptyList()) } }
                wv.loadUrl(LIST_URL)
            }
        }

    fun parseRows(arr: JSONArray): List<LegalItem> {
        val out = ArrayList<LegalItem>(arr.length())
        val seen = HashSet<String>()
        for (i in 0 until arr.length()) {
            val o = arr.optJSONObject(i) ?: continue
            val title = o.optString("t").trim()
            var url = o.optString("u").trim()
            if (title.isBlank() || url.isBlank()) continue
            // For an href containing IDS=123 the id is "123"; without IDS the whole url is the id,
            // and later rows with an already seen id are dropped.
            val id = Regex("IDS=(\\d+)").find(url)?.groupValues?.get(1) ?: url
            if (!seen.add(id)) continue
            // A relative href gets BASE prepended only after the id is taken, so the id never
            // includes the host.
            if (!url.startsWith("http")) url = BASE + url
            val authority = o.optString("s").trim()
            val date = o.optString("d").trim()
            out.add(LegalItem(id, title, url, date, authority, LegalClassifier.classify(title, authority)))
        }
        return out
    }

    /** Serialize items into the same row format that parseRows reads. */
    fun toJson(items: List<LegalItem>): JSONArray {
        val arr = JSONArray()
        // Keys match those EXTRACT_JS emits so parseRows can read the array back; the id isn't
        // stored and is derived from the url again.
        items.forEach { arr.put(JSONObject().put("t", it.title).put("u", it.url).put("d", it.dateJalali).put("s", it.authority)) }
        return arr
    }
}
