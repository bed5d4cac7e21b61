/*
 * Maps a list index to the content type of the episode at that index.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.shoa.Episode

class EpisodeListItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Episode>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
