/*
 * Maps a list index to the content type of the item at that index, possibly null.
 */
package ir.oblarex.app.ui

class ItemTypeLookup(
    private val contentType: (item: Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {

    override fun invoke(index: Int) = contentType(
        items[index]
    )

}
