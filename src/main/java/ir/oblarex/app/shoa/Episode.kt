/*
 * Holds one episode's data and derives from it the flags and URLs used for playback and sharing;
 * each Aparat URL puts aparatHash into a fixed template.
 */
package ir.oblarex.app.shoa

data class Episode(
    val id: String,
    val number: Int?,
    val title: String,
    val guest: String,
    val description: String,
    val publishedAt: Long?,
    val durationSeconds: Int,
    val audioUrl: String,
    val coverUrl: String,
    val pageUrl: String,
    val aparatHash: String,
) {
    val hasAudio: Boolean get() = audioUrl.isNotBlank()
    val hasVideo: Boolean get() = aparatHash.isNotBlank()
    val aparatEmbedUrl: String get() = "https://www.aparat.com/video/video/embed/videohash/$aparatHash/vt/frame"
    val aparatPageUrl: String get() = "https://www.aparat.com/v/$aparatHash"
    /** آدرس اشتراک‌گذاری: صفحهٔ قسمت در سایت؛ اگر خالی بود، ویدیوی آپارات/سایت */
    val shareUrl: String get() = pageUrl.ifBlank {
        if (hasVideo) aparatPageUrl else "https://podcast-site.example"
    }
}
