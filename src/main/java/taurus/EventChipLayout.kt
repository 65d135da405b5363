package taurus

import android.graphics.RectF

internal class EventChipLayout(
    private val viewState: CalendarViewState
) {
    /**
     * Layout a chip based on its timeline position. Returns the new chip bounds.
     */
    fun layoutChip(eventChip: EventChip, left: Float): RectF {
        // A new RectF is returned each time; eventChip.bounds is not modified.
        val eventChipBounds = RectF()
        val event = eventChip.event
        val dayWidth = if (event is CalendarEvent.Timed) {
            viewState.dayColumnWidth
        } else {
            viewState.dayCellWidth
        }
        
        val hasAllDayEvent = eventChip.originalEvent is CalendarEvent.AllDay
        // Used as a horizontal shift of the chip, not as a height.
        val allDayHeight = if (!viewState.isCompactMode && !hasAllDayEvent) viewState.allDayHeight else 0
        
        val top = rowToY(eventChip.row)
        var bottom = rowToY(eventChip.row + event.span)
        // Chips ending exactly at the bottom of the day row keep their full height.
        if (event is CalendarEvent.Timed && bottom != viewState.dayRowBounds.bottom) {
            // Leave a vertical gap below the chip.
            bottom -= viewState.chipVerticalGap
        }
        
        // Example: left 0, allDayHeight 0, startOffset 0.5, endOffset 0.5 and dayWidth 100 give 50
        // to 100.
        var chipLeft = left + allDayHeight + eventChip.startOffset * dayWidth
        var chipRight = chipLeft + eventChip.endOffset * dayWidth
        
        // Half chip gap for left and right.
        if (chipLeft > left) {
            chipLeft += viewState.chipGap / 2
        }
        
        if (chipRight < left + dayWidth) {
            chipRight -= viewState.chipGap / 2
        }
        
        // Compensate for inset end chips if the chip is at the end
        if (viewState.hasChipInsetEnd && chipRight == left + dayWidth) {
            chipRight -= viewState.chipHorizontalInset * 2
        }
        eventChipBounds.set(chipLeft, top, chipRight, bottom)
        return eventChipBounds
    }
    
    /**
     * Converts a row to its corresponding y-position.
     * @param row the row to convert.
     */
    private fun rowToY(row: Int): Float {
        // Example: row 6, hourCount 4, hourHeight 60 and timeScale 1 give 90 px below
        // contentOrigin.y + eventTopOffset.
        val top = row / viewState.hourCount.toFloat() * (viewState.hourHeight * viewState.timeScale) +
                viewState.contentOrigin.y + viewState.eventTopOffset
        return top
    }
    
    /**
     * Layout a chip for a row in a given column.
     * @return the new chip bounds.
     */
    fun layoutChipInRow(row: Int, eventChip: EventChip, left: Float): RectF {
        val eventChipBounds = RectF()
        val currentPadding = viewState.padding
        val columnWidth = viewState.dayColumnWidth
        val allDayHeight = if (viewState.isCompactMode) 0 else viewState.allDayHeight
        
        // Calculate dimensions
        val top = currentPadding + viewState.headerHeight + currentPadding
        // Height comes from the text size, not from rows. Example: textSize 14 and
        // eventTextPadding 3 give 20.
        val chipHeight = viewState.eventTextPaint.textSize + viewState.eventTextPadding * 2
        var adjustedTop = top
        
        if (viewState.stackedLayout) {
            // Reads the chip's current bounds, so the result depends on its previous layout.
            // Example: height 20, gap 4 and row 2 add 48.
            adjustedTop += row * (eventChip.bounds.height() + viewState.chipVerticalGap)
        }
        
        // Stacked chips ignore their offsets and span a full column width.
        val leftPos = if (viewState.stackedLayout) left + allDayHeight else
            left + allDayHeight + eventChip.startOffset * columnWidth
        var rightPos = if (viewState.stackedLayout) leftPos + columnWidth else
            leftPos + eventChip.endOffset * columnWidth
        
        // In stacked mode this holds only when allDayHeight is 0.
        val isAtEnd = rightPos == left + columnWidth
        val adjustedLeft = if (leftPos == left) leftPos else leftPos + viewState.chipGap / 2f
        val adjustedRight = if (isAtEnd) rightPos else rightPos - viewState.chipGap / 2f
        rightPos = adjustedRight
        
        // Calculate final bounds
        val bottom = chipHeight + adjustedTop
        val finalRight =
            if (viewState.hasChipInsetEnd && isAtEnd)
                rightPos - viewState.chipHorizontalInset * 2
            else
                rightPos
        
        eventChipBounds.set(adjustedLeft, adjustedTop, finalRight, bottom)
        return eventChipBounds
    }
}
