package ir.oblarex.app.legal

/** One item from the legal-announcements feed. */
data class LegalItem(
    val id: String,
    val title: String,       // announcement title
    val url: String,
    val dateJalali: String,  // as published
    val authority: String,   // issuing body
    val category: LegalCategory,
)
