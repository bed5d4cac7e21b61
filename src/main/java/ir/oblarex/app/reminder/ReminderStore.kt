package ir.oblarex.app.reminder

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Reminders kept on the device: the whole list as one JSON array in the app's preferences.
 */
object ReminderStore {
    private const val PREFS = "reminders"
    private const val KEY_ITEMS = "items"

    /** Every stored item in stored order; unreadable stored JSON gives an empty list. */
    fun all(context: Context): List<ReminderItem> {
        val raw = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ITEMS, null)
            ?: return emptyList()
        return runCatching {
            val arr = JSONArray(raw)
            (0 until arr.length()).map { i ->
                val o = arr.getJSONObject(i)
                ReminderItem(
                    id = o.getLong("id"),
                    title = o.optString("title"),
                    at = if (o.has("at")) o.getLong("at") else null,
                    calendarEventId = if (o.has("calendarEventId")) o.getLong("calendarEventId") else null,
                    yearly = o.optBoolean("yearly"),
                    done = o.optBoolean("done"),
                    createdAt = o.optLong("createdAt"),
                )
            }
        }.getOrDefault(emptyList())
    }

    /** Replaces the stored list with items. */
    fun save(context: Context, items: List<ReminderItem>) {
        val arr = JSONArray()
        for (it in items) {
            // Null fields are left out, so a missing key reads back as null.
            arr.put(
                JSONObject()
                    .put("id", it.id)
                    .put("title", it.title)
                    .putOpt("at", it.at)
                    .putOpt("calendarEventId", it.calendarEventId)
                    .put("yearly", it.yearly)
                    .put("done", it.done)
                    .put("createdAt", it.createdAt)
            )
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_ITEMS, arr.toString())
            .apply()
    }

    /** Stores item in place of the one with the same id, or adds it at the end. */
    fun upsert(context: Context, item: ReminderItem) {
        val items = all(context)
        save(context, if (items.any { it.id == item.id }) items.map { if (it.id == item.id) item else it } else items + item)
    }

    /** Removes the item with this id, if any. */
    fun remove(context: Context, id: Long) {
        save(context, all(context).filter { it.id != id })
    }
}
