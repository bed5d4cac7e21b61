/*
 * Holds a parsed reminder's title, optional time, and date/time/yearly flags.
 */
package ir.oblarex.app.core

import java.time.LocalDateTime

data class ParsedReminder(
    val title: String,
    val at: LocalDateTime?,
    val hadTime: Boolean,
    val hadDate: Boolean,
    val yearly: Boolean = false,
)
