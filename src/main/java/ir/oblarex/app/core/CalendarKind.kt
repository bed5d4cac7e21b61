package ir.oblarex.app.core

/** Which calendar a recognized date belongs to. */
enum class CalendarKind { JALALI, GREGORIAN }
