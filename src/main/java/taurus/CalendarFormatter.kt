/*
 * Deprecated contract formatting weekday numbers and Calendar dates as strings; setDisplayMode
 * does nothing by default.
 */
package taurus

import java.util.Calendar

@Deprecated(
    message = "Use setDateFormatter() and setTimeFormatter() instead.",
)
interface CalendarFormatter {
    fun formatWeekday(weekday: Int): String
    
    fun formatDate(calendar: Calendar): String
    
    fun setDisplayMode(displayMode: Int) {}
}
