package ir.oblarex.app.ui

import ir.oblarex.app.legal.UpstreamLaw

/** Adapts a law `key` function to an index-based one: index -> key(items[index]). */
class UpstreamLawItemsKey(
    private val key: (UpstreamLaw) -> Any,
    private val items: List<UpstreamLaw>,
) : Function1<Int, Any?> {
    /**
     * Index must lie within items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
