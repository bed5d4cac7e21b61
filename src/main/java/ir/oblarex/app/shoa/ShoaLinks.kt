/*
 * Collects the program's public contact constants and an ordered list of channels, each pairing a
 * Persian display label with its URL.
 */
package ir.oblarex.app.shoa

/** لینک‌ها و کانال‌های عمومی */
object ShoaLinks {
    const val SITE = "https://podcast-site.example"
    const val ARCHIVE = "https://podcast-site.example/archive/"
    const val FEED = "https://feed.podbean.com/examplecast/feed.xml"
    const val EMAIL = "media@podcast-site.example"
    /**
     * A bare username rather than a URL, unlike the constants around it.
     */
    const val TELEGRAM_ADMIN = "example_admin"   // نام کاربری ادمین در تلگرام
    const val BALE = "https://ble.ir/examplecast"
    const val CASTBOX = "https://castbox.fm/channel/id0000000"
    /**
     * The pairs keep a fixed order, and the SITE, BALE and CASTBOX entries reuse the constants
     * above instead of repeating their strings.
     */
    val channels = listOf(
        "وب‌سایت" to SITE,
        "لینکدین" to "https://www.linkedin.com/company/example-cast/",
        "اینستاگرام" to "https://instagram.com/example_cast",
        "تلگرام" to "https://t.me/examplecast",
        "بله" to BALE,
        "یوتیوب" to "https://www.youtube.com/channel/UC0000000000000000000000",
        "آپارات" to "https://www.aparat.com/example_cast",
        "کست‌باکس" to CASTBOX,
        "شنوتو" to "https://shenoto.com/channel/podcast/examplecast",
    )
}
