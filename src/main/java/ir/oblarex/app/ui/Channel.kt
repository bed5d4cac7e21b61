/*
 * Holds one channel's display label, key, icon resource, ARGB color and link.
 */
package ir.oblarex.app.ui

data class Channel(
    val label: String,
    val key: String,
    val icon: Int,
    val color: Long,
    val url: String,
)
