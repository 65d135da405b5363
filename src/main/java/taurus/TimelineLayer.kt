/*
 * Paints a background bar for each visible day column inside the day row bounds, from the timeline
 * top to timelineBottom. Past and future days get paints picked by the day's type index. Today
 * either gets its own paint or is split at the current time into past and future parts.
 */
package taurus

import android.graphics.Canvas
import android.graphics.Paint
import java.util.Calendar
import kotlin.math.max

/**
 * Fills the background of each day column, splitting today's column at the current time.
 */
internal class TimelineLayer(
    private val viewState: CalendarViewState,
) : CalendarLayer {
    
    override fun draw(canvas: Canvas) {
        canvas.clipRect(viewState.dayRowBounds) {
            viewState.dayPositions().forEach { (day, columnLeft) ->
                drawEventBar(day, columnLeft, canvas)
            }
        }
    }
    
    private fun drawEventBar(day: Calendar, columnLeft: Float, canvas: Canvas) {
        // Clamps the left edge to the row bounds so a column scrolled partly out of view still
        // starts at the visible edge.
        val left = max(columnLeft, viewState.dayRowBounds.left)
        val right = columnLeft + viewState.dayCellWidth
        val bottom = viewState.timelineBottom
        
        val todayPaint = viewState.todayBarPaint
        val pastPaint = viewState.pastBarPaint(CalendarUtils.dayTypeIndex(day))
        val futurePaint = viewState.futureBarPaint(CalendarUtils.dayTypeIndex(day))
        
        val timelineTop = viewState.contentOrigin.y + viewState.eventTopOffset
        
        if (CalendarUtils.isToday(day)) {
            drawSplitBar(left, timelineTop, right, todayPaint, pastPaint, futurePaint, bottom, canvas)
        } else if (CalendarUtils.isPast(day)) {
            canvas.drawRect(left, timelineTop, right, bottom, pastPaint)
        } else {
            canvas.drawRect(left, timelineTop, right, bottom, futurePaint)
        }
    }
    
    private fun drawSplitBar(
        left: Float, top: Float, right: Float,
        todayPaint: Paint?, pastPaint: Paint, futurePaint: Paint,
        bottom: Float, canvas: Canvas,
    ) {
        // Without a today paint, the split y comes from the current time. Example: top 100,
        // startHour 8 and hourHeight 60 at 10:30 give 100 + (2 + 0.5) × 60 = 250.
        if (todayPaint == null) {
            val now = CalendarUtils.now()
            val hour = CalendarUtils.hourOfDay(now)
            val minute = CalendarUtils.minuteOfHour(now)
            val midY = top + (hour - viewState.startHour + minute / 60f) * viewState.hourHeight
            canvas.drawRect(left, top, right, midY, pastPaint)
            canvas.drawRect(left, midY, right, bottom, futurePaint)
        } else {
            canvas.drawRect(left, top, right, bottom, todayPaint)
        }
    }
}
