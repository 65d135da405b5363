/*
 * Draws all-day event chips for each visible day, using label layouts built elsewhere and keyed by
 * chip. The chip drawer is picked once, at construction, as either a right-to-left or a
 * left-to-right variant. When sorting is on, chips go through a limited path that can collapse
 * extras behind a "more" hint and flag them with setPressed(true).
 */
package taurus

import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.util.ArrayMap
import android.text.StaticLayout
import android.text.TextPaint

internal class AllDayEventRenderer(private val viewState: CalendarViewState, private val allDayEventLayouts: ArrayMap<EventChip, StaticLayout>) : CalendarLayer {

    /**
     * Fixed for the renderer's lifetime; a later change of FeatureSwitch2 is not seen by an
     * existing instance.
     */
    private val eventDrawer: ChipDrawer
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    init {
        eventDrawer = if (FeatureSwitch2.isEnabled()) {
            RtlChipDrawer(viewState)
        } else {
            LtrChipDrawer(viewState)
        }
    }

    override fun draw(canvas: Canvas) {
        // Each day is drawn inside the view's clip rect, and the whole layout map is filtered
        // again for each day to keep chips whose event starts on that day.
        canvas.withClip(viewState.getClipRect()) {
            for (dayOfWeek in viewState.getDays()) {
                val layouts = allDayEventLayouts.filterKeys {
                    it.getEvent().startCalendar.isSameDay(dayOfWeek)
                }
                val layoutEntries = layouts.toList()
                if (viewState.isSortEvents()) {
                    // Sorting by top edge makes the first entry the topmost chip, which is the one
                    // kept visible when the list collapses.
                    drawLimitedLayouts(this, layoutEntries.sortedBy { it.first.getBounds().top })
                } else {
                    drawLayouts(this, layoutEntries)
                }
            }
        }
    }

    private fun drawLayouts(canvas: Canvas, list: List<Pair<EventChip, StaticLayout>>) {
        list.forEach { (chip, layout) ->
            eventDrawer.drawChip(chip, canvas, layout)
        }
    }

    // Unless all events are shown, draws only the first chip plus a "more" hint and marks the rest
    private fun drawLimitedLayouts(canvas: Canvas, list: List<Pair<EventChip, StaticLayout>>) {
        // Flags are cleared first so chips hidden on an earlier pass don't stay flagged when they
        // are drawn again.
        list.forEach { it.first.setPressed(false) }
        if (!viewState.isShowAllEvents() && list.size > 2) {
            val (firstChip, firstLayout) = list[0]
            eventDrawer.drawChip(firstChip, canvas, firstLayout)
            if (list.size >= 2) {
                // Example: four chips with show-all off draw the topmost chip and a hint counting
                // 3, and flag the other three.
                drawMoreHint(canvas, list.size - 1, firstChip)
                list.drop(1).forEach { it.first.setPressed(true) }
            } else {
                val (secondChip, secondLayout) = list[1]
                eventDrawer.drawChip(secondChip, canvas, secondLayout)
                list.drop(2).forEach { it.first.setPressed(true) }
            }
        } else {
            list.forEach { (chip, layout) ->
                eventDrawer.drawChip(chip, canvas, layout)
            }
        }
    }

    private fun drawMoreHint(canvas: Canvas, eventsCount: Int, chip: EventChip) {
        val application: Application = AppContext2.getInstance().application
        val string = application.resources.getString(AppResources11.StringRes.calendar_week_view_has_more_event_AT,
                eventsCount.toString())
        textPaint.apply {
            // The hint starts at the chip's leading edge, inset by padding, with matching
            // alignment; its baseline sits below the chip by both hint margins plus the text size
            // just set.
            textAlign = if (viewState.isLtr()) Paint.Align.LEFT else Paint.Align.RIGHT
            textSize = viewState.getHintPaint().textSize
            color = viewState.getHintColor().getColor()
            canvas.drawText(string, if (viewState.isLtr())
                chip.getBounds().left + viewState.getChipPadding() else
                chip.getBounds().right - viewState.getChipPadding(),
                chip.getBounds().bottom + viewState.getHintTopMargin() + viewState.getHintBottomMargin() + textSize, this)
        }
    }
}
