package ir.oblarex.app.ui

import ir.oblarex.app.legal.LegalItem

/** Adapts an item `key` function to an index-based one: index -> key(items[index]). */
class LegalItemsKey(
    private val key: (LegalItem) -> Any,
    private val items: List<LegalItem>,
) : Function1<Int, Any?> {
    /**
     * Index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
