package taurus

import java.util.Calendar

/** A copy of this day at 00:00:00.000, in the same time zone. */
internal fun Calendar.atStartOfDay(): Calendar {
    val day = clone() as Calendar
    day.set(Calendar.HOUR_OF_DAY, 0)
    day.set(Calendar.MINUTE, 0)
    day.set(Calendar.SECOND, 0)
    day.set(Calendar.MILLISECOND, 0)
    return day
}
