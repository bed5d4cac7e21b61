package ir.oblarex.app.legal

/** Legal-announcements feed. */
data class LegalFeed(
    val items: List<LegalItem>,
    val fetchedAt: Long,
    val source: String,
)
