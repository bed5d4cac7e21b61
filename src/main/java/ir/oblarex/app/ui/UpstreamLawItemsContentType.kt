package ir.oblarex.app.ui

import ir.oblarex.app.legal.UpstreamLaw

/**
 * Adapts a law `contentType` function to an index-based one:
 * index -> contentType(items[index]).
 */
class UpstreamLawItemsContentType(
    private val contentType: (UpstreamLaw) -> Any?,
    private val items: List<UpstreamLaw>,
) : Function1<Int, Any?> {
    /**
     * Index must lie within items; a null contentType result passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
