package taurus

import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Makes the one-line label of an event chip: the event's subject (or to-do title), cut to the
 * chip's width, struck through when the event asks for it.
 */
internal class LabelLayoutFactory(private val viewState: CalendarViewState) {

    fun createLayout(chip: EventChip): StaticLayout {
        val event = chip.event
        val basePaint = if (event.isAllDay || chip.originalEvent is CalendarEvent.AllDay) {
            viewState.allDayEventTextPaint
        } else {
            viewState.eventTextPaint
        }
        val paint = TextPaint(basePaint)
        if (event.shouldShowStrikeThrough()) {
            paint.flags = paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        val title = event.subject ?: event.todoTitle ?: ""
        val width = max(
            0,
            (chip.bounds.width() - viewState.eventIndicatorWidth - viewState.eventPaddingHorizontal * 2).roundToInt()
        )
        val text = TextUtils.ellipsize(title, paint, width.toFloat(), TextUtils.TruncateAt.END)
        val alignment = if (viewState.isLtr) Layout.Alignment.ALIGN_NORMAL else Layout.Alignment.ALIGN_OPPOSITE
        @Suppress("DEPRECATION")
        return StaticLayout(text, paint, width, alignment, 1f, 0f, false)
    }
}
