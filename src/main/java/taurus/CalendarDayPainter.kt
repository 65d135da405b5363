/*
 * Draws the header row of each visible day, clipped to the day grid bounds. For every day
 * position, draw first derives a content x offset from the label widths. It then paints a holiday
 * mark from the raw column left. At that offset it paints the weekday label, the day number with
 * its weather chips, the lunar label and an event dot. Vertical placement comes from the getters
 * at the end, which read viewState on every access. Drawing also mutates shared state: the holiday
 * paint's color and viewState.weatherEventChips.
 */
package taurus

import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.text.StaticLayout
import android.text.TextUtils
import android.util.SparseArray
import com.alibaba.android.dingtalkbase.models.calendar.HOLIDAY_MODE
import java.util.Calendar
import kotlin.math.roundToInt

/**
 * Renders the day header cells: holiday marks, weekday labels, day numbers, lunar labels and event dots.
 */
internal class CalendarDayPainter(
    private val viewState: CalendarViewState,
    private val weekdayLabelLayouts: SparseArray<StaticLayout>,
    private val lunarLabelLayouts: SparseArray<StaticLayout>,
    private val eventChipsCacheProvider: () -> ChipCache?,
) : CalendarLayer {
    
    override fun draw(canvas: Canvas) {
        canvas.clipRect(viewState.dayGridBounds) {
            viewState.dayPositions().forEach { (day, left) ->
                val maxDayContentLeft = computeLabelTop(day, left)
                // The holiday mark uses the raw column left and its own cell rect, not the label
                // offset.
                drawHolidayText(this, day, left)
                drawWeekdayLabel(this, day, maxDayContentLeft)
                drawDayNumber(this, day, maxDayContentLeft)
                drawLunarLabel(this, day, maxDayContentLeft)
                drawEventDot(this, day, maxDayContentLeft)
            }
        }
    }
    
    private fun computeLabelTop(day: Calendar, left: Float): Float {
        val dayOfWeek = CalendarUtils.dayOfWeek(day)
        val weekdayLabelWidth = weekdayLabelLayouts[dayOfWeek].text?.let {
            viewState.weekdayTextPaint.textBounds(it.toString()).width().toFloat()
        }
        // Starts at 0 so it cannot win the max when lunar is off; if lunar is on but the layout
        // has no text it becomes null and listOfNotNull drops it.
        var lunarLabelWidth: Float? = 0f
        if (LunarConfig.isLunarEnabled()) {
            lunarLabelWidth = lunarLabelLayouts[dayOfWeek].text?.let {
                viewState.lunarTextPaint.textBounds(it.toString()).width().toFloat()
            }
        }
        // Halves each candidate and takes the largest. Example: weekday width 40, minLabelWidth
        // 30, labelLineHeight 18 (doubled to 36), lunar 0 give 20, 15, 18, 0, so the result is
        // left + 20.
        return left + maxOf(
            listOfNotNull(
                weekdayLabelWidth,
                viewState.minLabelWidth,
                2 * viewState.labelLineHeight,
                lunarLabelWidth
            ).map { it / 2 }
                .max()
        )
    }
    
    private fun drawHolidayText(canvas: Canvas, day: Calendar, left: Float) {
        val rect = RectF().apply {
            this.left = left
            this.top = headerTop
            this.right = this.left + viewState.dayWidth
            this.bottom = this.top + viewState.dayHeight
        }
        val holidayMode = HolidayManager.getInstance().getHolidayMode(CalendarDay2.from(day))
        val holidayText = getHolidayText(holidayMode)
        // No text means no mark, which covers every mode other than WORK or REST and those with
        // desId 0.
        if (TextUtils.isEmpty(holidayText)) {
            return
        }
        // The color set here stays on the shared viewState paint after this call.
        val paint = viewState.holidayTextPaint
        when (holidayMode) {
            HOLIDAY_MODE.WORK -> {
                paint.color = CachedResourceUtil.getColor(R.color.ui_common_orange1_color)
            }
            
            HOLIDAY_MODE.REST -> {
                paint.color = CachedResourceUtil.getColor(R.color.ui_common_green1_color)
            }
            
            else -> {}
        }
        val fontMetrics = paint.fontMetrics
        // Offset from the vertical center to the baseline, so the font box is centered on the y
        // handed to drawText.
        val baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom
        // Anchors the text a quarter cell right of and a quarter cell above the cell center, which
        // is the center of the upper-right quadrant.
        canvas.drawText(
            holidayText,
            rect.centerX() + viewState.dayWidth / 4,
            rect.centerY() + baselineOffset - viewState.dayHeight / 4,
            paint
        )
    }
    
    private fun drawWeekdayLabel(canvas: Canvas, day: Calendar, left: Float) {
        val weekdayLabel = weekdayLabelLayouts[CalendarUtils.dayOfWeek(day)]
        canvas.withTranslation(left, top = topPadding) {
            drawLayout(weekdayLabel)
        }
    }
    
    private fun drawDayNumber(canvas: Canvas, day: Calendar, left: Float) {
        val dayLabelHeight = viewState.labelLineHeight
        val rect = RectF().apply {
            this.left = left
            this.top = headerTop
            this.right = this.left + viewState.dayCellWidth
            // The rect spans two label lines plus half a padding below headerTop; only its left
            // and vertical center are used.
            this.bottom = this.top + dayLabelHeight * 2 + viewState.padding / 2
        }
        val dayString = CalendarUtils.dayOfMonth(day).toString()
        val paint = if (CalendarUtils.isToday(day)) {
            viewState.todayNumberPaint
        } else {
            viewState.dayNumberPaint
        }
        val textHeight = paint.textHeight()
        // Baseline shift centering the digits on the rect's center: half the rounded text height
        // minus the rounded descent.
        val y = (textHeight / 2f).roundToInt() - paint.descent().roundToInt()
        canvas.drawText(dayString, rect.left, rect.centerY() + y, paint)
        // Weather chips sit minLabelWidth to the right of the label offset and are refreshed on
        // every day-number draw.
        drawEvents(canvas, day, left + viewState.minLabelWidth)
    }
    
    private fun drawEvents(canvas: Canvas, day: Calendar, left: Float) {
        val rect = RectF().apply {
            this.left = left
            this.top = headerTop
            this.right = this.left + viewState.eventDotWidth
            this.bottom = this.top + viewState.eventDotHeight
        }
        val dayStartTime = CalendarUtils.startOfDay(day).timeInMillis
        // Chips are kept only when weather is enabled and this day's start lies in the cached
        // range.
        val hasWeather = DayEventCache.getInstance().isInCachedRange(dayStartTime) && CalendarConfig.isWeatherEnabled()
        if (hasWeather) {
            val dayEvent = DayEventCache.getInstance().getDayEvent(dayStartTime)
            dayEvent?.let {
                // Matches an existing chip by Calendar equality so a redraw updates it in place
                // instead of adding a duplicate.
                val rects = viewState.weatherEventChips.firstOrNull { item ->
                    item.getDay() == day
                }
                if (rects != null) {
                    rects.update(it, rect)
                } else {
                    viewState.weatherEventChips += WeatherEventChip(day, dayEvent, rect)
                }
            }
        } else {
            // One day failing the check clears the chips of all days, including those added
            // earlier in the same pass.
            viewState.weatherEventChips.clear()
        }
    }
    
    /**
     * Yields the description string for WORK or REST when desId is nonzero; every other case gives
     * an empty string.
     */
    private fun getHolidayText(holidayMode: HOLIDAY_MODE): String {
        var holidayText = ""
        when (holidayMode) {
            HOLIDAY_MODE.WORK -> {
                holidayText = ""
                if (holidayMode.desId != 0) {
                    holidayText = CachedResourceUtil.getStringById(holidayMode.desId)
                }
            }
            
            HOLIDAY_MODE.REST -> {
                holidayText = ""
                if (holidayMode.desId != 0) {
                    holidayText = CachedResourceUtil.getStringById(holidayMode.desId)
                }
            }
            
            else -> {}
        }
        return holidayText
    }
    
    private fun drawLunarLabel(canvas: Canvas, day: Calendar, x: Float) {
        // Skipped when lunar display is off, matching the zero lunar width in computeLabelTop.
        if (!LunarConfig.isLunarEnabled()) {
            return
        }
        val lunarLabel = lunarLabelLayouts[CalendarUtils.dayOfWeek(day)]
        canvas.withTranslation(x, top = lunarTop) {
            drawLayout(lunarLabel)
        }
    }
    
    private fun drawEventDot(canvas: Canvas, day: Calendar, x: Float) {
        // A missing chip cache is treated like a day with no chips.
        val chips = eventChipsCacheProvider()?.getChips(listOf(day)) ?: emptyList<EventChip>()
        if (chips.isEmpty()) {
            return
        }
        // Bounds are rounded to whole pixels; the dot is a dotOffset-sized oval with its top-left
        // at the label offset and dotTop.
        val eventLeft = x.roundToInt()
        val eventTop = dotTop.roundToInt()
        val eventRight = (eventLeft + viewState.dotOffset).roundToInt()
        val eventBottom = (eventTop + viewState.dotOffset).roundToInt()
        // A new oval drawable is built for each dot and takes only the dot paint's color.
        val shapeDrawable = ShapeDrawable(OvalShape())
        shapeDrawable.paint.color = viewState.dotPaint.color
        shapeDrawable.setBounds(eventLeft, eventTop, eventRight, eventBottom)
        shapeDrawable.draw(canvas)
    }
    
    private val topPadding: Float get() = viewState.padding
    /**
     * Example: padding 8 and headerPadding 4 give headerTop 8 + 4 + 4 = 16; with labelLineHeight
     * 18, lunarTop is 16 + 36 = 52.
     */
    private val headerTop: Float get() = topPadding + viewState.headerPadding + viewState.padding / 2
    private val lunarTop: Float get() = headerTop + viewState.labelLineHeight * 2
    /**
     * With lunar on, lunarSpacing is added below the lunar label (e.g. 52 + 6 = 58); otherwise the
     * dot sits at lunarTop.
     */
    private val dotTop: Float
        get() {
            var top = lunarTop
            if (LunarConfig.isLunarEnabled()) {
                top += viewState.lunarSpacing
            }
            return top
        }
}
