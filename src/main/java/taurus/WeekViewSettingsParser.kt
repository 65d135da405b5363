/*
 * Builds a CalendarViewState from the WeekView styled attributes, filling each paint, size and
 * flag from its attribute or, when the attribute is absent, from a default taken from
 * WeekViewDefaults, from resource colors or from a literal. The method runs as one straight pass
 * over a single TypedArray, which is recycled just before the state is returned. Several defaults
 * are read back from values set earlier in the same pass, such as the weekend header color from
 * the header text color and the weekend backgrounds from the past and future backgrounds.
 * Reordering those blocks therefore changes the results.
 */
package taurus

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.view.View
import kotlin.math.roundToInt

internal object WeekViewSettingsParser {
    /**
     * With defStyleAttr and defStyleRes both 0, values come only from attrs and the current theme.
     * With null attrs, every lookup falls back to the theme or to the defaults written below.
     */
    fun parseAttributes(context: Context, attrs: AttributeSet?): CalendarViewState {
        // Obtain the WeekView styleable attributes.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.WeekView,
            0, 0
        )

        // Init the CalendarViewState instance with the default values based on
        // the WeekView styleable attributes.
        val state = CalendarViewState()

        // layoutDirection exists only from API 17. On older releases isLtr keeps whatever value a
        // new CalendarViewState starts with.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            state.isLtr =
                context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
        }

        // Null when neither a font family nor a recognized typeface value is set. The time column,
        // event, all-day and week number paints then use Typeface.DEFAULT.
        val typeface = WeekViewDefaults.getTypefaceFromAttributes(typedArray)
        state.typeface = typeface ?: Typeface.DEFAULT

        state.timeColumnTextPaint.apply {
            // getDimension returns pixels, so the default is the 12 sp size already converted by
            // WeekViewDefaults.
            textSize = typedArray.getDimension(
                R.styleable.WeekView_timeColumnTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            color = typedArray.getColor(
                R.styleable.WeekView_timeColumnTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            this.typeface = typeface ?: Typeface.DEFAULT
        }

        // Header paints get a NORMAL-style variant of the attribute typeface, or the
        // sans-serif-medium family when none is set. The lunar day paints below are never given a
        // typeface here.
        val typefaceForHeaderText = typeface?.let {
            Typeface.create(it, Typeface.NORMAL)
        } ?: Typeface.create("sans-serif-medium", Typeface.NORMAL)

        state.headerTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
        }

        // The header bottom line defaults to the very light calendar line color and a 1 dp stroke.
        // Whether it is shown is a separate flag, showHeaderBottomLine, read further down.
        state.headerBottomLinePaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerBottomLineColor,
                CachedResourceUtil.getColor(R.color.calendar_line_very_light)
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_headerBottomLineWidth,
                WeekViewDefaults.dpToPixels(context, 1)
            )
        }

        // Today's header text takes its size from the headerDateTextSize attribute, shared with
        // headerDateTextPaint, rather than from headerTextSize. Its default color is the theme
        // background color.
        state.todayHeaderTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_todayHeaderTextColor,
                WeekViewDefaults.getDefaultHeaderTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerDateTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
        }

        state.weekendHeaderTextPaint.apply {
            // The fallback is headerTextPaint.color, set above, so weekend headers match normal
            // headers unless weekendHeaderTextColor is given. This block must stay after the
            // headerTextPaint block.
            color = typedArray.getColor(
                R.styleable.WeekView_weekendHeaderTextColor,
                state.headerTextPaint.color
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
        }

        // with and apply both run the block on the paint. Only the color is set, and the paint's
        // other settings stay as CalendarViewState created them.
        with(state.headerBackgroundPaint) {
            color = typedArray.getColor(
                R.styleable.WeekView_headerBackgroundColor,
                ResourceUtils.getColor(R.color.ui_common_fg_color)
            )
        }

        state.headerBackgroundWithShadowPaint.apply {
            // Copies the header background color chosen just above, so this block depends on
            // running after that one.
            color = state.headerBackgroundPaint.color
            val bottomShadowColor = typedArray.getColor(
                R.styleable.WeekView_headerBottomShadowColor,
                WeekViewDefaults.getDefaultLineColor()
            )
            val bottomShadowRadius = typedArray.getDimension(
                R.styleable.WeekView_headerBottomShadowRadius,
                WeekViewDefaults.dpToPixels(context, 2)
            )

            // Zero x and y offsets spread the shadow evenly around the drawn shape by
            // bottomShadowRadius, which is 2 dp converted when unset.
            setShadowLayer(
                bottomShadowRadius,
                0f,
                0f,
                bottomShadowColor
            )
        }

        state.headerWeekdayTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerWeekdayTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerWeekdayTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
        }

        state.headerDateTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerDateTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerDateTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
            // Synthetic bolding applies on top of typefaceForHeaderText, so date numbers look bold
            // even with a regular face.
            isFakeBoldText = true
        }

        state.headerHolidayTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerHolidayTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerHolidayTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typefaceForHeaderText
        }

        // The holiday, weather and date slots below default to 24 by 32 dp, 20 by 20 dp and 20 dp
        // wide respectively, all converted to pixels.
        state.headerHolidayWidth =
            typedArray.getDimension(
                R.styleable.WeekView_headerHolidayWidth,
                WeekViewDefaults.dpToPixels(context, 24)
            )

        state.headerHolidayHeight =
            typedArray.getDimension(
                R.styleable.WeekView_headerHolidayHeight,
                WeekViewDefaults.dpToPixels(context, 32)
            )

        state.headerWeatherWidth =
            typedArray.getDimension(
                R.styleable.WeekView_headerWeatherWidth,
                WeekViewDefaults.dpToPixels(context, 20)
            )

        state.headerWeatherHeight =
            typedArray.getDimension(
                R.styleable.WeekView_headerWeatherHeight,
                WeekViewDefaults.dpToPixels(context, 20)
            )

        state.headerDateWidth =
            typedArray.getDimension(
                R.styleable.WeekView_headerDateWidth,
                WeekViewDefaults.dpToPixels(context, 20)
            )

        // Lunar day paints set only color and size, so their typeface stays as the paint was
        // created.
        state.headerLunarDayTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerLunarDayTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerLunarDayTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
        }

        // The selected lunar paint reads the same headerLunarDayTextSize attribute as the normal
        // lunar paint, so only the color can differ between them.
        state.headerLunarDaySelectedTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerLunarDaySelectedTextColor,
                WeekViewDefaults.getDefaultTextColor()
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_headerLunarDayTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
        }

        // The date background and event dot colors default to the level-1 text color, as most text
        // paints here do.
        state.headerDateBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerDateBackgroundColor,
                WeekViewDefaults.getDefaultTextColor()
            )
        }

        state.headerEventDotPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_headerEventDotColor,
                WeekViewDefaults.getDefaultTextColor()
            )
        }

        // The default corner radius is 15 dp converted to pixels.
        state.headerDateBackgroundCornerRadius =
            typedArray.getDimension(
                R.styleable.WeekView_headerDateBackgroundCornerRadius,
                WeekViewDefaults.dpToPixels(context, 15)
            )

        // The hour, day and time column separators all default to the calendar_line_very_light
        // color and a 1 dp stroke.
        state.hourSeparatorPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_hourSeparatorColor,
                CachedResourceUtil.getColor(R.color.calendar_line_very_light)
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_hourSeparatorStrokeWidth,
                WeekViewDefaults.dpToPixels(context, 1)
            )
        }
        state.daySeparatorPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_daySeparatorColor,
                CachedResourceUtil.getColor(R.color.calendar_line_very_light)
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_daySeparatorStrokeWidth,
                WeekViewDefaults.dpToPixels(context, 1)
            )
        }

        // This color is the root of a chain. Today, past and future default to it, and past and
        // future weekends default to past and future in turn.
        state.dayBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_dayBackgroundColor,
                ResourceUtils.getColor(R.color.ui_common_fg_color)
            )
        }
        state.todayBackgroundPaint.apply {
            color = typedArray.getColor(R.styleable.WeekView_todayBackgroundColor, state.dayBackgroundPaint.color)
        }
        state.pastBackgroundPaint.apply {
            color = typedArray.getColor(R.styleable.WeekView_pastBackgroundColor, state.dayBackgroundPaint.color)
        }
        state.futureBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_futureBackgroundColor,
                state.dayBackgroundPaint.color
            )
        }
        // For example, with only pastBackgroundColor set, past weekends take that color, while
        // future weekdays and weekends keep the day background color.
        state.pastWeekendBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_pastWeekendBackgroundColor,
                state.pastBackgroundPaint.color
            )
        }
        state.futureWeekendBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_futureWeekendBackgroundColor,
                state.futureBackgroundPaint.color
            )
        }

        state.timeColumnSeparatorPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_timeColumnSeparatorColor,
                CachedResourceUtil.getColor(R.color.calendar_line_very_light)
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_timeColumnSeparatorStrokeWidth,
                WeekViewDefaults.dpToPixels(context, 1)
            )
        }
        // The now line and its dot default to the same theme background color used for today's
        // header text, with a 3 dp width.
        state.nowLinePaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_nowLineColor,
                WeekViewDefaults.getDefaultHeaderTextColor()
            )
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_nowLineStrokeWidth,
                WeekViewDefaults.dpToPixels(context, 3)
            )
        }
        state.nowLineDotPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_nowLineDotColor,
                WeekViewDefaults.getDefaultHeaderTextColor()
            )
            // The dot's radius attribute is stored in the strokeWidth of nowLineDotPaint and
            // defaults to 3 dp converted.
            strokeWidth = typedArray.getDimension(
                R.styleable.WeekView_nowLineDotRadius,
                WeekViewDefaults.dpToPixels(context, 3)
            )
        }

        state.eventTextPaint.apply {
            // Event text defaults to white.
            color = typedArray.getColor(
                R.styleable.WeekView_eventTextColor,
                Color.WHITE
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_eventTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typeface ?: Typeface.DEFAULT
        }
        // Shares eventTextColor with the timed event paint. Its size falls back to
        // eventTextPaint.textSize, so one eventTextSize attribute sizes both paints unless
        // allDayEventTextSize is given.
        state.allDayEventTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_eventTextColor,
                Color.WHITE
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_allDayEventTextSize,
                state.eventTextPaint.textSize
            )
            this.typeface = typeface ?: Typeface.DEFAULT
        }
        state.timeColumnBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_timeColumnBackgroundColor,
                ResourceUtils.getColor(R.color.ui_common_fg_color)
            )
        }

        // Week number text defaults to white on a light gray background.
        state.weekNumberTextPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_weekNumberTextColor,
                Color.WHITE
            )
            textSize = typedArray.getDimension(
                R.styleable.WeekView_weekNumberTextSize,
                WeekViewDefaults.getDefaultTextSize(context)
            )
            this.typeface = typeface ?: Typeface.DEFAULT
        }
        state.weekNumberBackgroundPaint.apply {
            color = typedArray.getColor(
                R.styleable.WeekView_weekNumberBackgroundColor,
                Color.LTGRAY
            )
        }
        // Shows three day columns by default.
        state.numberOfVisibleDays = typedArray.getInt(R.styleable.WeekView_numberOfVisibleDays, 3)
        state.restoreNumberOfVisibleDays = typedArray.getBoolean(R.styleable.WeekView_restoreNumberOfVisibleDays, true)
        state.showFirstDayOfWeekFirst = typedArray.getBoolean(R.styleable.WeekView_showFirstDayOfWeekFirst, false)
        state.showCurrentTimeFirst = typedArray.getBoolean(R.styleable.WeekView_showCurrentTimeFirst, false)
        state.arrangeAllDayEventsVertically = typedArray.getBoolean(R.styleable.WeekView_arrangeAllDayEventsVertically, true)

        state.showHeaderBottomLine = typedArray.getBoolean(R.styleable.WeekView_showHeaderBottomLine, false)
        state.showHeaderBottomShadow = typedArray.getBoolean(R.styleable.WeekView_showHeaderBottomShadow, false)
        // getDimensionPixelSize takes its default in raw pixels, so an unset padding is 10 px
        // whatever the screen density, while a set value is converted from its own unit.
        state.timeColumnPadding =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_timeColumnPadding,
                10
            )

        state.showTimeColumnHourSeparator = typedArray.getBoolean(R.styleable.WeekView_showTimeColumnHourSeparator, false)
        state.timeColumnHoursInterval = typedArray.getInteger(R.styleable.WeekView_timeColumnHoursInterval, 1)

        state.showTimeColumnSeparator = typedArray.getBoolean(R.styleable.WeekView_showTimeColumnSeparator, false)

        // The values are stored as read, with no check that minHour is below maxHour.
        state.minHour = typedArray.getInt(R.styleable.WeekView_minHour, 0)
        state.maxHour = typedArray.getInt(R.styleable.WeekView_maxHour, 24)

        state.headerPadding =
            typedArray.getDimension(
                R.styleable.WeekView_headerPadding,
                WeekViewDefaults.dpToPixels(context, 8)
            )
        state.showWeekNumber = typedArray.getBoolean(R.styleable.WeekView_showWeekNumber, false)
        state.weekNumberBackgroundCornerRadius =
            typedArray.getDimension(
                R.styleable.WeekView_weekNumberBackgroundCornerRadius,
                WeekViewDefaults.dpToPixels(context, 8)
            )

        // The pixel-size fields take an Int, so the dp defaults are rounded with roundToInt. For
        // example, 3 dp that converts to 8.25 px becomes 8.
        state.eventIndicatorWidth =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_eventIndicatorWidth,
                WeekViewDefaults.dpToPixels(context, 3).roundToInt()
            )
        state.eventCornerRadius =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_eventCornerRadius,
                WeekViewDefaults.dpToPixels(context, 2).roundToInt()
            )
        state.adaptiveEventTextSize = typedArray.getBoolean(R.styleable.WeekView_adaptiveEventTextSize, false)
        state.defaultEventColor =
            typedArray.getColor(
                R.styleable.WeekView_defaultEventColor,
                WeekViewDefaults.getDefaultHeaderTextColor()
            )
        state.eventPaddingHorizontal =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_eventPaddingHorizontal,
                WeekViewDefaults.dpToPixels(context, 4).roundToInt()
            )
        state.eventPaddingVertical =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_eventPaddingVertical,
                WeekViewDefaults.dpToPixels(context, 4).roundToInt()
            )
        state.columnGap =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_columnGap,
                WeekViewDefaults.dpToPixels(context, 8).roundToInt()
            )
        // Both this gap and singleDayHorizontalPadding default to 0 px.
        state.overlappingEventGap = typedArray.getDimensionPixelSize(R.styleable.WeekView_overlappingEventGap, 0)
        state.eventMarginVertical =
            typedArray.getDimensionPixelSize(
                R.styleable.WeekView_eventMarginVertical,
                WeekViewDefaults.dpToPixels(context, 2).roundToInt()
            )
        state.singleDayHorizontalPadding = typedArray.getDimensionPixelSize(R.styleable.WeekView_singleDayHorizontalPadding, 0)

        // Unlike most sizes here, the hour height defaults are raw pixel values of 50, 0 and 400,
        // not dp conversions.
        state.hourHeight = typedArray.getDimension(R.styleable.WeekView_hourHeight, 50f)
        state.minHourHeight = typedArray.getDimension(R.styleable.WeekView_minHourHeight, 0f)
        state.maxHourHeight = typedArray.getDimension(R.styleable.WeekView_maxHourHeight, 400f)
        state.showCompleteDay = typedArray.getBoolean(R.styleable.WeekView_showCompleteDay, false)
        // The live hour height starts at the configured hourHeight, and only this starting value
        // is set here.
        state.currentHourHeight = state.hourHeight
        state.showNowLine = typedArray.getBoolean(R.styleable.WeekView_showNowLine, false)
        state.showNowLineDot = typedArray.getBoolean(R.styleable.WeekView_showNowLineDot, false)

        state.showHourSeparator = typedArray.getBoolean(R.styleable.WeekView_showHourSeparator, true)
        state.showDaySeparator = typedArray.getBoolean(R.styleable.WeekView_showDaySeparator, true)

        // Scrolling and flinging default to enabled, with a speed factor of 1.
        state.horizontalScrollingEnabled = typedArray.getBoolean(R.styleable.WeekView_horizontalScrollingEnabled, true)
        state.xScrollingSpeed = typedArray.getFloat(R.styleable.WeekView_xScrollingSpeed, 1f)

        state.horizontalFlingEnabled = typedArray.getBoolean(R.styleable.WeekView_horizontalFlingEnabled, true)
        state.verticalFlingEnabled = typedArray.getBoolean(R.styleable.WeekView_verticalFlingEnabled, true)

        // An unset scroll duration is 250.
        state.scrollDuration =
            typedArray.getInt(
                R.styleable.WeekView_scrollDuration,
                250
            )

        // Recycling returns the TypedArray to the system, so every attribute read must come before
        // this call.
        typedArray.recycle()

        return state
    }
}
