package taurus

import java.util.Calendar

/**
 * Day arithmetic of the calendar week view.
 */
internal object CalendarUtils {

    fun now(): Calendar = Calendar.getInstance()

    /** Calendar.SUNDAY to Calendar.SATURDAY. */
    fun dayOfWeek(day: Calendar): Int = day.get(Calendar.DAY_OF_WEEK)

    fun dayOfMonth(day: Calendar): Int = day.get(Calendar.DAY_OF_MONTH)

    fun hourOfDay(time: Calendar): Int = time.get(Calendar.HOUR_OF_DAY)

    fun minuteOfHour(time: Calendar): Int = time.get(Calendar.MINUTE)

    fun startOfDay(day: Calendar): Calendar = day.atStartOfDay()

    fun isToday(day: Calendar): Boolean = day.isSameDay(now())

    /** Whether the day ended before today. */
    fun isPast(day: Calendar): Boolean = startOfDay(day).before(startOfDay(now()))

    /** 1 for Saturday and Sunday, 0 for the other days. */
    fun dayTypeIndex(day: Calendar): Int {
        val dayOfWeek = dayOfWeek(day)
        return if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) 1 else 0
    }
}
