package ir.oblarex.app.ui

/** The default `contentType` for the upstream law list: item -> null. */
object UpstreamLawItemsDefaultType : Function1<Any?, Any?> {
    /**
     * Every law maps to null, so all laws share one content type.
     */
    override fun invoke(unused: Any?): Any? = null
}
