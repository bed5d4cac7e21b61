package ir.oblarex.app.ui

// Default content type: no item has one.
object NullItemType : (Any?) -> Any? {

    /**
     * Ignores its argument, so every item, null included, maps to null.
     */
    override fun invoke(item: Any?): Any? = null

}
