package ir.oblarex.app.legal

/** One upstream law entry. */
data class UpstreamLaw(
    val title: String,
    val year: String,
    val hint: String,
    val group: String,
    val url: String
)
