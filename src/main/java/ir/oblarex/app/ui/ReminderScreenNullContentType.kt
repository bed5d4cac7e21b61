/*
 * A content-type function that returns null for every item, whatever is passed.
 */
package ir.oblarex.app.ui

private object ReminderScreenNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
