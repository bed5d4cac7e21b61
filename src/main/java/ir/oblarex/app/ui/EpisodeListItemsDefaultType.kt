package ir.oblarex.app.ui

// Default per-item lambda for the episode list: yields no value for any item.
object EpisodeListItemsDefaultType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // Ignores its argument, so every item maps to the same null.
        return null
    }
}
