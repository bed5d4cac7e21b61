package ir.oblarex.app.ui

import ir.oblarex.app.legal.LegalItem

/**
 * Adapts an item `contentType` function to an index-based one:
 * index -> contentType(items[index]).
 */
class LegalItemsContentType(
    private val contentType: (LegalItem) -> Any?,
    private val items: List<LegalItem>,
) : Function1<Int, Any?> {
    /**
     * Index must lie within items; a null contentType result passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
