package taurus

import android.graphics.Canvas

/**
 * Represents a single rendering layer of the calendar view.
 */
internal interface CalendarLayer {
    /**
     * The layers shown here each clip to their own region before drawing.
     */
    fun draw(canvas: Canvas)
}
