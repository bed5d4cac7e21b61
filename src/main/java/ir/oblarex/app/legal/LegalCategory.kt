/*
 * Enumerates legal-item categories, each paired with a Persian display label.
 */
package ir.oblarex.app.legal

enum class LegalCategory(val label: String) {
    /**
     * LegalClassifier.classify never returns ALL, but can return every other value.
     */
    ALL("همه"),
    INSURANCE("بیمه"),
    TAX("مالیات"),
    TRADE("صادرات و واردات"),
    CBI("بانک مرکزی"),
    CUSTOMS("گمرک"),
    IT("فناوری اطلاعات"),
    OTHER("سایر")
}
