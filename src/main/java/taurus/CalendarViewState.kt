/*
 * Holds one week view's settings and layout values in one object that the parser, the owning view
 * and the painters share. No method here writes any setting or layout value except the two label
 * setters. dayPositions, timelineBottom and the alias getters work their results out on each read,
 * so they follow whatever values the owning view last wrote. Most accessors hand back the stored
 * Paint, PointF and RectF objects themselves, so a change made through them shows up for every
 * reader.
 */
package taurus

import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import java.util.Calendar

/**
 * The state of the calendar week view: the settings that WeekViewSettingsParser reads from the XML
 * attributes, and the layout values (visible days, bounds, scroll position, column widths) that
 * the owning view fills in as it measures and scrolls. The painters and layouters read both.
 */
internal class CalendarViewState {

    // Settings read by WeekViewSettingsParser.
    var isLtr = true
    var typeface: Typeface = Typeface.DEFAULT

    /**
     * The paints are vals, so they are set up by changing these same objects in place rather than
     * by swapping them.
     */
    val timeColumnTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerBottomLinePaint = Paint()
    val todayHeaderTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val weekendHeaderTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerBackgroundPaint = Paint()
    val headerBackgroundWithShadowPaint = Paint()
    val headerWeekdayTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerDateTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerHolidayTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerLunarDayTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerLunarDaySelectedTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val headerDateBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val headerEventDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val hourSeparatorPaint = Paint()
    val daySeparatorPaint = Paint()
    val dayBackgroundPaint = Paint()
    val todayBackgroundPaint = Paint()
    val pastBackgroundPaint = Paint()
    val futureBackgroundPaint = Paint()
    val pastWeekendBackgroundPaint = Paint()
    val futureWeekendBackgroundPaint = Paint()
    val timeColumnSeparatorPaint = Paint()
    val nowLinePaint = Paint()
    val nowLineDotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val eventTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
    val allDayEventTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
    val timeColumnBackgroundPaint = Paint()
    val weekNumberTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    val weekNumberBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    var headerHolidayWidth = 0f
    var headerHolidayHeight = 0f
    var headerWeatherWidth = 0f
    var headerWeatherHeight = 0f
    var headerDateWidth = 0f
    var headerDateBackgroundCornerRadius = 0f
    var headerPadding = 0f
    var weekNumberBackgroundCornerRadius = 0f

    /**
     * Starts at three columns until the parser or the owning view sets another count.
     */
    var numberOfVisibleDays = 3
    var restoreNumberOfVisibleDays = true
    var showFirstDayOfWeekFirst = false
    var showCurrentTimeFirst = false
    var arrangeAllDayEventsVertically = true
    var showHeaderBottomLine = false
    var showHeaderBottomShadow = false
    var timeColumnPadding = 0
    var showTimeColumnHourSeparator = false
    var timeColumnHoursInterval = 1
    var showTimeColumnSeparator = false
    /**
     * The hour range is minHour up to maxHour; timelineBottom scales the height of the column by
     * maxHour - minHour.
     */
    var minHour = 0
    var maxHour = 24
    var showWeekNumber = false

    var eventIndicatorWidth = 0
    var eventCornerRadius = 0
    var adaptiveEventTextSize = false
    var defaultEventColor = 0
    var eventPaddingHorizontal = 0
    var eventPaddingVertical = 0
    var columnGap = 0
    var overlappingEventGap = 0
    var eventMarginVertical = 0
    var singleDayHorizontalPadding = 0

    var hourHeight = 0f
    var minHourHeight = 0f
    var maxHourHeight = 0f
    var currentHourHeight = 0f
    var showCompleteDay = false
    var showNowLine = false
    var showNowLineDot = false
    var showHourSeparator = true
    var showDaySeparator = true
    var horizontalScrollingEnabled = true
    var xScrollingSpeed = 1f
    var horizontalFlingEnabled = true
    var verticalFlingEnabled = true
    var scrollDuration = 250

    // Layout values, set by the owning view.
    @JvmField
    var days: List<Calendar> = emptyList()
    @JvmField
    val scrollPosition = PointF()
    val contentOrigin = PointF()
    @JvmField
    val visibleBounds = RectF()
    @JvmField
    val allDayBounds = RectF()
    val dayGridBounds = RectF()
    val dayRowBounds = RectF()
    var dayColumnWidth = 0f
    var dayCellWidth = 0f
    var headerHeight = 0f
    var padding = 0f
    @JvmField
    var headerOffset = 0f
    var allDayHeight = 0
    var eventTopOffset = 0f
    var labelLineHeight = 0f
    var lunarSpacing = 0f
    var dotOffset = 0f
    var timeScale = 1f
    var isCompactMode = false
    var hasChipInsetEnd = false
    var chipHorizontalInset = 0f
    var showAllEvents = false
    var sortEvents = true
    var todayBarPaint: Paint? = null
    private var maxLabelHeight = 0
    private var maxLabelsPerDay = 0

    /** The chips of the weather icons drawn in the day header, one a day. */
    val weatherEventChips = mutableListOf<WeatherEventChip>()

    // Names the painters read, joined to the settings above.
    val weekdayTextPaint: Paint get() = headerWeekdayTextPaint
    val lunarTextPaint: Paint get() = headerLunarDayTextPaint
    val holidayTextPaint: Paint get() = headerHolidayTextPaint
    val dayNumberPaint: Paint get() = headerDateTextPaint
    val todayNumberPaint: Paint get() = todayHeaderTextPaint
    val dotPaint: Paint get() = headerEventDotPaint
    /**
     * These aliases have no setters: dayWidth, dayHeight, eventDotWidth and eventDotHeight only
     * change when the header holiday and weather sizes are written.
     */
    val dayWidth: Float get() = headerHolidayWidth
    val dayHeight: Float get() = headerHolidayHeight
    val minLabelWidth: Float get() = headerDateWidth
    val eventDotWidth: Float get() = headerWeatherWidth
    val eventDotHeight: Float get() = headerWeatherHeight
    /**
     * Int settings are turned into Float on each read.
     */
    val eventTextPadding: Float get() = eventPaddingVertical.toFloat()
    val chipGap: Int get() = overlappingEventGap
    val chipVerticalGap: Float get() = eventMarginVertical.toFloat()
    val stackedLayout: Boolean get() = arrangeAllDayEventsVertically
    val startHour: Int get() = minHour

    /** Rows of a timed chip per hour: a row is a minute, as CalendarEvent.getSpan counts them. */
    val hourCount: Int get() = 60

    /**
     * Example: contentOrigin.y 100, eventTopOffset 20, minHour 0, maxHour 24, hourHeight 50 and
     * timeScale 1 give 100 + 20 + 24 × 50 = 1320.
     */
    val timelineBottom: Float
        get() = contentOrigin.y + eventTopOffset + (maxHour - minHour) * hourHeight * timeScale

    /**
     * On the JVM the isLtr property's getter already takes the name isLtr, so Java callers see
     * this function as isLayoutLtr.
     */
    @JvmName("isLayoutLtr")
    fun isLtr(): Boolean = isLtr

    fun getDays(): List<Calendar> = days

    fun getScrollPosition(): PointF = scrollPosition

    fun getVisibleBounds(): RectF = visibleBounds

    /**
     * Returns allDayBounds itself, so a caller that changes the rect changes the state.
     */
    fun getClipRect(): RectF = allDayBounds

    /**
     * True for any nonzero offset, negative ones too.
     */
    fun hasHeaderOffset(): Boolean = headerOffset != 0f

    fun getHeaderOffset(): Float = headerOffset

    fun isShowAllEvents(): Boolean = showAllEvents

    fun isSortEvents(): Boolean = sortEvents

    fun getChipPadding(): Float = eventPaddingHorizontal.toFloat()

    fun getHintPaint(): Paint = allDayEventTextPaint

    /**
     * Makes a new ColorDrawable on each call, using whatever color timeColumnTextPaint has at that
     * moment.
     */
    fun getHintColor(): ColorDrawable = ColorDrawable(timeColumnTextPaint.color)

    /**
     * The top and bottom hint margins are both eventMarginVertical.
     */
    fun getHintTopMargin(): Float = eventMarginVertical.toFloat()

    fun getHintBottomMargin(): Float = eventMarginVertical.toFloat()

    fun setMaxLabelHeight(height: Int) {
        maxLabelHeight = height
    }

    fun setMaxLabelsPerDay(count: Int) {
        maxLabelsPerDay = count
    }

    /** Each visible day with the x of its column's left edge, scrolled. */
    fun dayPositions(): List<Pair<Calendar, Float>> = days.mapIndexed { index, day ->
        day to contentOrigin.x + scrollPosition.x + index * dayCellWidth
    }

    /**
     * Builds the list again on each call. Example: three days, contentOrigin.x 60,
     * scrollPosition.x -40 and dayCellWidth 100 give the x values 20, 120 and 220.
     */
    fun getDayOffsets(): List<Pair<Calendar, Float>> = dayPositions()

    /** Index 0 for a weekday, 1 for a weekend day (CalendarUtils.dayTypeIndex). */
    fun pastBarPaint(dayType: Int): Paint = if (dayType == 1) pastWeekendBackgroundPaint else pastBackgroundPaint

    /**
     * Any dayType other than 1 gets the weekday paint, as in pastBarPaint.
     */
    fun futureBarPaint(dayType: Int): Paint = if (dayType == 1) futureWeekendBackgroundPaint else futureBackgroundPaint
}
