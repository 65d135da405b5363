package taurus;

import com.alibaba.ding.calaner.enumeration.EnumCalendarOneWeekStartDay;
import com.alibaba.taurus.uikit.widget.calendarview.ChooserMode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * The calendar settings shared by the calendar views: the first day of the week. An instance made
 * with a mode, a selected date and a callback is also the set-up of one calendar chooser dialog.
 */
public class CalendarConfig {

    private static final CalendarConfig sInstance = new CalendarConfig();

    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

    private ChooserMode mode;
    private Calendar selectedDate;
    private ChooseCallback callback;
    private Calendar minDate;
    private Calendar maxDate;
    private boolean keepOpen;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateTimeFormat;
    private DayDecorator decorator;
    private int weekStart;
    private int dayLimit;
    private List<Integer> highlightedDays;
    private int radius;
    private int backgroundColor;
    private int accentColor;
    private DateResult dateResult;
    private int layoutId;

    public CalendarConfig() {
    }

    public CalendarConfig(ChooserMode mode, Calendar selectedDate, ChooseCallback callback) {
        this.mode = mode;
        this.selectedDate = selectedDate;
        this.callback = callback;
    }

    public static CalendarConfig getInstance() {
        return sInstance;
    }

    /** A calendar at the current time whose first day of week is the configured one. */
    public static Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(sInstance.getFirstDayOfWeek());
        return calendar;
    }

    /** The configured first day of the week as the calendar views' start day. */
    public static EnumCalendarOneWeekStartDay getWeekStartDay() {
        return EnumCalendarOneWeekStartDay.fromFirstDayOfWeek(sInstance.getFirstDayOfWeek());
    }

    /** Whether the calendar shows the weather of the days; open unless "calendar_weather" is off. */
    public static boolean isWeatherEnabled() {
        return FeatureSwitch3.isFeatureOpenOrDefault("calendar_weather", true);
    }

    /** Calendar.SUNDAY to Calendar.SATURDAY; the locale's first day by default. */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public ChooserMode getMode() {
        return mode;
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    public ChooseCallback getCallback() {
        return callback;
    }

    public Calendar getMinDate() {
        return minDate;
    }

    public void setMinDate(Calendar minDate) {
        this.minDate = minDate;
    }

    public Calendar getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Calendar maxDate) {
        this.maxDate = maxDate;
    }

    /** Whether the chooser stays open after confirm (false closes it). */
    public boolean isKeepOpen() {
        return keepOpen;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void setDateFormat(SimpleDateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    /** The format of the chosen dates' value texts: the date format. */
    public SimpleDateFormat getValueFormat() {
        return dateFormat;
    }

    public void setDateTimeFormat(SimpleDateFormat dateTimeFormat) {
        this.dateTimeFormat = dateTimeFormat;
    }

    /** The format of the chosen date's display text: the date-time format. */
    public SimpleDateFormat getDisplayFormat() {
        return dateTimeFormat;
    }

    public void setDecorator(DayDecorator decorator) {
        this.decorator = decorator;
    }

    public DayDecorator getDayDecorator() {
        return decorator;
    }

    public void setWeekStart(int weekStart) {
        this.weekStart = weekStart;
    }

    public void setDayLimit(int dayLimit) {
        this.dayLimit = dayLimit;
    }

    public void setHighlightedDays(List<Integer> highlightedDays) {
        this.highlightedDays = highlightedDays;
    }

    public List<Integer> getHighlightedDays() {
        return highlightedDays;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    /** The colour of the confirm button: the accent colour. */
    public int getConfirmButtonColor() {
        return accentColor;
    }

    /** The colour of the selected day: the accent colour. */
    public int getSelectedColor() {
        return accentColor;
    }

    /** The colour of the other days of a chosen range: the background colour. */
    public int getRangeColor() {
        return backgroundColor;
    }

    public void setDateResult(DateResult dateResult) {
        this.dateResult = dateResult;
    }

    /** The range a scope chooser opens with. */
    public DateResult getDateResult() {
        return dateResult;
    }

    /** The chooser's own layout, or 0 for the built-in one. */
    public int getLayoutId() {
        return layoutId;
    }
}
