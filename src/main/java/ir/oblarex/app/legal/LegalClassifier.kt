package ir.oblarex.app.legal

import ir.oblarex.app.core.PersianText

/**
 * Heuristic classification of a legal item into a category, based on the issuing
 * authority first, then title and authority keywords. Anything that matches no
 * keyword lands in OTHER. Matching is done on Persian-normalized text.
 */
object LegalClassifier {

    private fun norm(s: String) = PersianText.normalize(s)

    /**
     * An empty or unmatched title and authority fall through to OTHER.
     */
    fun classify(title: String, authority: String): LegalCategory {
        val auth = norm(authority)
        val t = norm(title)

        // 1. The authority is the strongest signal.
        return when {
            // Authority checks run in order, so an authority naming both گمرک and مالیات becomes
            // CUSTOMS.
            auth.contains("گمرک") -> LegalCategory.CUSTOMS
            auth.contains("مالیات") -> LegalCategory.TAX
            // Both spellings of the word are listed so either form matches.
            auth.contains("تامین اجتماعی") || auth.contains("تأمین اجتماعی") ||
                auth.contains("بیمه") -> LegalCategory.INSURANCE
            auth.contains("بانک مرکزی") -> LegalCategory.CBI
            auth.contains("توسعه تجارت") -> LegalCategory.TRADE
            auth.contains("ارتباطات") ||
                auth.contains("فناوری") ||
                auth.contains("فضای مجازی") -> LegalCategory.IT
            else -> {
                // 2. Title/authority keywords, checked in order; the first list with a
                // match decides the category.
                val joined = "$t $auth"
                // Order matters because matching is plain substring: "ارزش افزوده" contains "ارز",
                // but TAX is tested before CBI, so it stays TAX.
                when {
                    listOf("تامین اجتماعی", "تأمین اجتماعی", "بیمه", "بازنشستگی", "کارگر",
                        "کارفرما", "دستمزد", "حقوق و مزایا").any { it in joined } ->
                        LegalCategory.INSURANCE
                    listOf("مالیات", "مودیان", "مؤدیان", "ارزش افزوده", "اظهارنامه",
                        "عوارض").any { it in joined } ->
                        LegalCategory.TAX
                    listOf("گمرک", "ترخیص", "تعرفه", "کالای اساسی").any { it in joined } ->
                        LegalCategory.CUSTOMS
                    // Listed with a space and with a zero-width non-joiner, matching both forms.
                    listOf("صادرات", "واردات", "ثبت سفارش", "ثبت\u200cسفارش", "تجارت",
                        "بازارچه", "مناطق آزاد").any { it in joined } -> LegalCategory.TRADE
                    listOf("بانک", "ارز", "تسهیلات", "قرض الحسنه", "اعتباری", "چک", "سپرده")
                        .any { it in joined } -> LegalCategory.CBI
                    listOf("فناوری اطلاعات", "ارتباطات", "فضای مجازی", "دیجیتال",
                        "الکترونیک", "سایبر", "داده", "دانش بنیان", "هوش مصنوعی",
                        "اینترنت", "رایانه", "نرم افزار", "پلتفرم").any { it in joined } ->
                        LegalCategory.IT
                    else -> LegalCategory.OTHER
                }
            }
        }
    }
}
