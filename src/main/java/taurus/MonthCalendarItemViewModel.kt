/*
 * Holds one day cell's Calendar and display flags. Only isSelected can change after construction.
 */
package taurus

import java.util.Calendar

data class MonthCalendarItemViewModel(
    val calendar: Calendar,
    val isAcrossMonth: Boolean = false,
    val isToday: Boolean = false,
    var isSelected: Boolean = false,
    private val isInRange: Boolean = false
)
