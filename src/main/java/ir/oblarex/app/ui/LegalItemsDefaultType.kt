package ir.oblarex.app.ui

/** The default `contentType` for the legal items list: item -> null. */
object LegalItemsDefaultType : Function1<Any?, Any?> {
    /**
     * Every item maps to null, so all items share one content type.
     */
    override fun invoke(unused: Any?): Any? = null
}
