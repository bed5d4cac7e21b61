/*
 * Maps a list index to the key of the item at that index.
 */
package ir.oblarex.app.ui

class ItemKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {

    override fun invoke(index: Int) = key(
        items[index]
    )

}
