package ir.oblarex.app.shoa

/** اطلاعات تکمیلی هر قسمت: مهمان، توضیح سایت، سرفصل‌ها + پیوند سایت و یوتیوب */
data class EpisodeExtra(
    val siteUrl: String,
    val guest: String,
    val siteTitle: String,
    val intro: String,
    val topics: List<String>,
    val desc: String,
    val youtubeId: String,
) {
    /**
     * Returns an empty string rather than null when there is no id, so callers test isBlank().
     */
    val youtubeUrl: String get() = if (youtubeId.isBlank()) "" else "https://www.youtube.com/watch?v=$youtubeId"
}
