/*
 * Tests QavaninFetcher.parseRows on a JSON array of rows and its round trip through toJson. Fields
 * are trimmed, relative links are made absolute against the site base and the IDS value becomes
 * the id. A later row with an id already seen is dropped. Rows with an empty link or a blank
 * title, and entries that are not objects, are skipped. A link without IDS keeps the whole link as
 * its id, and each kept row is classified.
 */
package ir.oblarex.app.legal

import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QavaninFetcherTest {
    @Test
    fun parseRowsKeepsFirstOfEachIdMakesUrlsAbsoluteAndRoundTrips() {
        // Six entries: a valid row, the same id given as an absolute link, an empty link, a blank
        // title, a plain string and a row from another site.
        val rows = JSONArray(
            """[
              {"t":"  بخشنامه گمرکی  ","u":"/Law/TreeText/?IDS=12","d":" 1404/01/05 ","s":" گمرک ایران "},
              {"t":"تکرار همان ردیف","u":"https://qavanin.ir/Law/TreeText/?IDS=12","d":"1404/01/06","s":"گمرک"},
              {"t":"بی‌پیوند","u":"","d":"1404/01/07","s":"بانک مرکزی"},
              {"t":"  ","u":"/Law/TreeText/?IDS=13","d":"1404/01/07","s":"بانک مرکزی"},
              "not a row",
              {"t":"مصوبه ارزی","u":"https://example.org/doc/7","d":"1404/01/08","s":"بانک مرکزی"}
            ]"""
        )
        val items = QavaninFetcher.parseRows(rows)
        assertEquals(
            listOf(
                LegalItem("12", "بخشنامه گمرکی", "https://qavanin.ir/Law/TreeText/?IDS=12", "1404/01/05", "گمرک ایران", LegalCategory.CUSTOMS),
                LegalItem("https://example.org/doc/7", "مصوبه ارزی", "https://example.org/doc/7", "1404/01/08", "بانک مرکزی", LegalCategory.CBI),
            ),
            items,
        )
        // Serializing and parsing again must give equal items, so toJson keeps every field
        // parseRows reads.
        assertEquals(items, QavaninFetcher.parseRows(JSONArray(QavaninFetcher.toJson(items).toString())))
    }
}
