/*
 * Maps a list index to the key computed for that episode.
 */
package ir.oblarex.app.ui

import ir.oblarex.app.shoa.Episode

class EpisodeListItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<Episode>,
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
