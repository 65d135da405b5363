/*
 * Paints one week-view event chip in three layers, back to front: a rounded background, an
 * optional solid strip along one edge, and the prepared text layout beside it. LtrChipDrawer and
 * RtlChipDrawer differ only in which edge takes the strip, and each hands the drawing to its own
 * ChipPainter, which reads sizes and colours from the view state on every call.
 */
package taurus

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.StaticLayout

/**
 * Draws one event chip of the week view: its background, its colour indicator and its label.
 */
internal interface ChipDrawer {
    fun drawChip(chip: EventChip, canvas: Canvas, layout: StaticLayout)
}

/** Draws the indicator on the chip's left edge and the label after it. */
internal class LtrChipDrawer(viewState: CalendarViewState) : ChipDrawer {
    private val painter = ChipPainter(viewState)

    override fun drawChip(chip: EventChip, canvas: Canvas, layout: StaticLayout) {
        painter.draw(chip, canvas, layout, indicatorAtStart = true)
    }
}

/** Draws the indicator on the chip's right edge and the label before it. */
internal class RtlChipDrawer(viewState: CalendarViewState) : ChipDrawer {
    private val painter = ChipPainter(viewState)

    override fun drawChip(chip: EventChip, canvas: Canvas, layout: StaticLayout) {
        painter.draw(chip, canvas, layout, indicatorAtStart = false)
    }
}

private class ChipPainter(private val viewState: CalendarViewState) {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun draw(chip: EventChip, canvas: Canvas, layout: StaticLayout, indicatorAtStart: Boolean) {
        val bounds = chip.bounds
        // A chip with no size draws nothing, not even its background.
        if (!bounds.hasSize()) {
            return
        }
        val event = chip.event
        val radius = viewState.eventCornerRadius.toFloat()
        // An event colour of 0 counts as unset and falls back to the view's default colour.
        backgroundPaint.color = if (event.color != 0) event.color else viewState.defaultEventColor
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint)

        val indicatorWidth = viewState.eventIndicatorWidth.toFloat()
        // With a width of 0 no strip is drawn, and the text offset below gains nothing from it.
        if (indicatorWidth > 0f) {
            indicatorPaint.color = event.indicatorColor
            if (indicatorAtStart) {
                rect.set(bounds.left, bounds.top, bounds.left + indicatorWidth, bounds.bottom)
            } else {
                rect.set(bounds.right - indicatorWidth, bounds.top, bounds.right, bounds.bottom)
            }
            canvas.drawRect(rect, indicatorPaint)
        }

        val padding = viewState.eventPaddingHorizontal.toFloat()
        // For example, bounds 100..300, strip 4 and padding 8 put the text at 112 from the left;
        // from the right, a 120-wide layout starts at 300 - 4 - 8 - 120 = 168.
        val textLeft = if (indicatorAtStart) {
            bounds.left + indicatorWidth + padding
        } else {
            bounds.right - indicatorWidth - padding - layout.width
        }
        // Centres the layout vertically: top 50, height 60 and a 20-high layout give 50 + (60 -
        // 20) / 2 = 70.
        val textTop = bounds.top + (bounds.height() - layout.height) / 2f
        // Clipping to the chip keeps a layout that is wider or taller than the chip from painting
        // outside it.
        canvas.withClip(bounds) {
            withTranslation(textLeft, textTop) {
                drawLayout(layout)
            }
        }
    }
}
