package taurus

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Layout
import java.util.Calendar
import java.util.concurrent.TimeUnit

/** Runs block with the canvas clipped to rect, then restores the canvas. */
internal inline fun Canvas.withClip(rect: RectF, block: Canvas.() -> Unit) {
    val count = save()
    try {
        clipRect(rect)
        block()
    } finally {
        restoreToCount(count)
    }
}

/** As withClip. */
internal inline fun Canvas.clipRect(rect: RectF, block: Canvas.() -> Unit) = withClip(rect, block)

/** Runs block with the canvas moved by left and top, then restores the canvas. */
internal inline fun Canvas.withTranslation(left: Float = 0f, top: Float = 0f, block: Canvas.() -> Unit) {
    val count = save()
    try {
        translate(left, top)
        block()
    } finally {
        restoreToCount(count)
    }
}

/** Draws the text layout at the canvas's origin. */
internal fun Canvas.drawLayout(layout: Layout) {
    layout.draw(this)
}

/** The bounds of text as this paint draws it. */
internal fun Paint.textBounds(text: String): Rect {
    val bounds = Rect()
    getTextBounds(text, 0, text.length, bounds)
    return bounds
}

/** The height of a line of this paint's text, from ascent to descent. */
internal fun Paint.textHeight(): Float = descent() - ascent()

internal fun RectF.hasSize(): Boolean = width() > 0f && height() > 0f

internal fun Calendar.isSameDay(other: Calendar): Boolean =
    get(Calendar.YEAR) == other.get(Calendar.YEAR) && get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR)

/** The number of the day since the epoch, in the calendar's own time zone. */
internal fun getDayIndex(day: Calendar): Int {
    val offset = day.timeZone.getOffset(day.timeInMillis)
    return TimeUnit.MILLISECONDS.toDays(day.timeInMillis + offset).toInt()
}

internal fun <T : Comparable<T>> Iterable<T>.largestOrNull(): T? = maxOrNull()

internal fun EventChip.getEvent(): CalendarEvent = event

internal fun EventChip.getBounds(): RectF = bounds

internal fun EventChip.setPressed(pressed: Boolean) {
    isPressed = pressed
}
