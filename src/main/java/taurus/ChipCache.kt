package taurus

import java.util.Calendar

/**
 * The event chips of the week view, grouped by the day that their event starts on.
 */
internal class ChipCache(chips: List<EventChip>) {

    private val chipsByDay: Map<Int, List<EventChip>> = chips.groupBy { getDayIndex(it.event.startCalendar) }

    fun getChips(day: Calendar): List<EventChip> = chipsByDay[getDayIndex(day)].orEmpty()

    fun getChips(days: List<Calendar>): List<EventChip> = days.flatMap { getChips(it) }
}
