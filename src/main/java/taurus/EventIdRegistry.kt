/*
 * Hands out stable integer ids for event chips and for calendar days, drawing both from one shared
 * counter so a chip id never equals a date id. Each kind keeps two parallel lists in which an
 * object and its id sit at the same index, and lookups in either direction scan those lists. Dates
 * pass through atStartOfDay both when stored and when looked up, so both sides compare the same
 * normalized form.
 */
package taurus

import java.util.Calendar

internal class EventIdRegistry {

    private var nextId = 0
    private val eventChips = mutableListOf<EventChip>()
    private val dates = mutableListOf<Calendar>()
    private val chipIds = mutableListOf<Int>()
    private val dateIds = mutableListOf<Int>()

    /**
     * An unknown chip gives indexOf -1, and getOrNull(-1) turns that into null.
     */
    fun getChipId(eventChip: EventChip): Int? = chipIds.getOrNull(eventChips.indexOf(eventChip))

    fun getDateId(date: Calendar): Int? = dateIds.getOrNull(dates.indexOf(date.atStartOfDay()))

    fun getChipById(id: Int): EventChip? {
        val position = chipIds.indexOfFirst { it == id }
        return if (position != -1) {
            eventChips[position]
        } else {
            null
        }
    }

    fun getDateById(id: Int): Calendar? {
        val position = dateIds.indexOfFirst { it == id }
        return if (position != -1) {
            dates[position]
        } else {
            null
        }
    }

    /**
     * On a new registry, two different days return 0 and 1, and a later call for either day
     * returns its existing id.
     */
    fun addDate(date: Calendar): Int {
        val normalizedDate = date.atStartOfDay()
        val position = dates.indexOf(normalizedDate)
        return if (position != -1) {
            dateIds[position]
        } else {
            dates.add(normalizedDate)
            dateIds.add(nextId)
            nextId.also { nextId++ }
        }
    }

    fun registerChips(newEventChips: List<EventChip>): List<Int> {
        return mutableListOf<Int>().also { newIds ->
            newEventChips.forEach { newEventChip ->
                val oldPosition = eventChips.indexOf(newEventChip)
                if (oldPosition != -1) {
                    eventChips.removeAt(oldPosition)
                    eventChips.add(oldPosition, newEventChip)
                    newIds.add(chipIds[oldPosition])
                } else {
                    eventChips.add(newEventChip)
                    chipIds.add(nextId)
                    newIds.add(nextId)
                    nextId += 1
                }
            }
        }
    }
}
