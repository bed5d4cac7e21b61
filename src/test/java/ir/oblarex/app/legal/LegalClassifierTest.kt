/*
 * Tests LegalClassifier.classify, which picks a LegalCategory from a title and an issuing
 * authority. In the first test the authority decides before the title, authorities are checked in
 * a fixed order, and Arabic letter forms are folded before matching. In the second, keyword lists
 * are tried on the title together with the authority in category order, with OTHER when nothing
 * matches.
 */
package ir.oblarex.app.legal

import ir.oblarex.app.legal.LegalCategory.CBI
import ir.oblarex.app.legal.LegalCategory.CUSTOMS
import ir.oblarex.app.legal.LegalCategory.INSURANCE
import ir.oblarex.app.legal.LegalCategory.IT
import ir.oblarex.app.legal.LegalCategory.OTHER
import ir.oblarex.app.legal.LegalCategory.TAX
import ir.oblarex.app.legal.LegalCategory.TRADE
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalClassifierTest {
    private fun check(expected: LegalCategory, title: String, authority: String) =
        assertEquals("$title | $authority", expected, LegalClassifier.classify(title, authority))

    @Test
    fun authorityDecidesFirstInItsOrder() {
        // An authority naming both customs and the tax body gives CUSTOMS, so customs is checked
        // before tax.
        check(CUSTOMS, "", "گمرک و سازمان امور مالیاتی")
        // The title points at another category, yet the authority wins.
        check(TAX, "لیست بیمه کارگران", "سازمان امور مالیاتی کشور")
        check(INSURANCE, "مالیات", "سازمان تأمین اجتماعی")
        check(INSURANCE, "", "سازمان تام\u064Aن اجتماع\u064A")   // Arabic yeh, folded before matching
        check(CBI, "تعرفه گمرکی", "بان\u0643 مرکزی")          // Arabic kaf
        check(TRADE, "بیمه", "سازمان توسعه تجارت ایران")
        check(IT, "مالیات", "وزارت ارتباطات و فناوری اطلاعات")
    }

    @Test
    fun keywordListsDecideInTheirOrderThenOther() {
        check(TAX, "نرخ ارزش افزوده کالاها", "هیئت وزیران")   // contains ارز, yet TAX comes before CBI
        check(INSURANCE, "مالیات بر دستمزد", "هیئت وزیران")       // INSURANCE comes before TAX
        // Each of these titles hits one category's keywords under an authority that names none.
        check(CUSTOMS, "فهرست کالای اساسی", "هیئت وزیران")
        check(TRADE, "ثبت\u200cسفارش کالا", "هیئت وزیران")
        check(CBI, "نرخ ارز مبادله‌ای", "هیئت وزیران")
        check(IT, "آیین‌نامه هوش مصنوعی", "هیئت وزیران")
        check(TRADE, "", "کمیسیون صادرات")                            // authority joins the keyword text
        // No keyword in either field gives OTHER, and so do two empty strings.
        check(OTHER, "انتصاب مدیر", "هیئت وزیران")
        check(OTHER, "", "")
    }
}
