/*
 * Defines a fixed, ordered list of ten contact channels, each pairing a Persian label and a
 * lowercase key with a drawable, a colour literal and a link. Nine of the links use https, and the
 * last one uses a mailto: URI.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.R

object Channels {
    /**
     * The list is built once, on first access to the object, and callers receive the entries in
     * the order written here.
     */
    val all: List<Channel> = listOf(
        Channel("وب‌سایت", "website", R.drawable.ic_ch_website, 0xFF1E5C48, "https://examplepod.example"),
        Channel("یوتیوب", "youtube", R.drawable.ic_ch_youtube, 0xFFFF0000, "https://www.youtube.com/channel/UCexamplepodchannel0000"),
        Channel("آپارات", "aparat", R.drawable.ic_ch_aparat, 0xFFED145B, "https://www.aparat.com/examplepod"),
        Channel("کست‌باکس", "castbox", R.drawable.ic_ch_castbox, 0xFFF55B23, "https://castbox.fm/channel/id0000000"),
        Channel("شنوتو", "shenoto", R.drawable.ic_ch_shenoto, 0xFF6C3FC5, "https://shenoto.com/channel/podcast/examplepod"),
        Channel("تلگرام", "telegram", R.drawable.ic_ch_telegram, 0xFF229ED9, "https://t.me/examplepod"),
        Channel("بله", "bale", R.drawable.ic_ch_bale, 0xFF1FA37A, "https://ble.ir/examplepod"),
        Channel("لینکدین", "linkedin", R.drawable.ic_ch_linkedin, 0xFF0A66C2, "https://www.linkedin.com/company/examplepod/"),
        Channel("اینستاگرام", "instagram", R.drawable.ic_ch_instagram, 0xFFE1306C, "https://instagram.com/examplepod"),
        Channel("ایمیل", "mail", R.drawable.ic_ch_mail, 0xFF4E5A66, "mailto:contact@examplepod.example"),
    )
}
