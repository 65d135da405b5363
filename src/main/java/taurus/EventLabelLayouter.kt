/*
 * Positions event chips row by row for each day and builds a text layout for every chip that ends
 * up with a size, storing the layouts in the shared map passed in. layoutLabels first asks
 * hasChanged whether work is needed. It then rebuilds the map from scratch and writes the tallest
 * label height and the largest per-day chip count back to the view state.
 */
package taurus

import android.graphics.RectF
import android.support.v4.util.ArrayMap
import android.text.StaticLayout
import kotlin.math.roundToInt

internal class EventLabelLayouter(
    private val viewState: CalendarViewState,
    private val eventsLabelLayouts: ArrayMap<EventChip, StaticLayout>,
    private val eventChipsCacheProvider: () -> ChipCache?
) {

    private val chipRectCalculator = EventChipLayout(viewState)
    private val labelLayouter = LabelLayoutFactory(viewState)
    private var lastX: Float? = null

    private fun hasChanged(): Boolean {
        val hasChanged = lastX != viewState.getScrollPosition().x
        val days = viewState.getDays()
        // A chip with empty bounds counts as a change, so layout reruns while any chip of the
        // shown days is still empty.
        val hasEmptyChip = eventChipsCacheProvider.invoke()?.getChips(days).orEmpty().any {
            it.getBounds().isEmpty
        }
        return hasChanged || hasEmptyChip
    }

    fun layoutLabels() {
        if (!hasChanged()) {
            return
        }
        eventsLabelLayouts.clear()
        viewState.getDayOffsets().forEach { (day, offset) ->
            val dayTop = if (viewState.hasHeaderOffset()) {
                offset + viewState.getHeaderOffset()
            } else {
                offset
            }
            val chips = eventChipsCacheProvider.invoke()?.getChips(day).orEmpty()
            chips.forEachIndexed { row, chip ->
                layoutEvent(chip, row, dayTop)
                if (chip.getBounds().hasSize()) {
                    eventsLabelLayouts[chip] = labelLayouter.createLayout(chip)
                } else {
                    eventsLabelLayouts.remove(chip)
                }
            }
        }
        viewState.setMaxLabelHeight(eventsLabelLayouts.keys.map {
            it.getBounds().height().roundToInt()
        }.largestOrNull() ?: 0)
        // Chips are grouped by the day their event starts; three chips on one day and one on
        // another give 3.
        val maxLabelsPerDay = eventsLabelLayouts.keys.groupBy { chip ->
            getDayIndex(chip.getEvent().startCalendar)
        }.values
            .maxByOrNull { it.size }?.size ?: 0
        viewState.setMaxLabelsPerDay(maxLabelsPerDay)
    }

    private fun layoutEvent(chip: EventChip, row: Int, day: Float) {
        val chipRect = chipRectCalculator.layoutChipInRow(row, chip, day)
        if (isVisible(chipRect)) {
            chip.getBounds().set(chipRect)
        } else {
            chip.getBounds().setEmpty()
        }
    }

    private fun isVisible(rect: RectF): Boolean {
        val hasWidth = rect.left < rect.right
        val visibleBounds = viewState.getVisibleBounds()
        // Touching edges don't count: a rect from 400 to 500 against bounds ending at 400 is
        // hidden, as is any rect with no width.
        val overlaps = rect.right > visibleBounds.left && rect.left < visibleBounds.right
        return hasWidth && overlaps
    }
}
