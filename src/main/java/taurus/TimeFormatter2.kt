/*
 * Formats a message timestamp for display relative to the current time. Both times are split into
 * calendar fields from CalendarFactory calendars. A timestamp on the same calendar day as now
 * shows "just now" within two minutes, otherwise "today" followed by a 24-hour time. Any other day
 * shows a numeric date with year and time. If DateUtils formatting throws, a relative time span
 * string is used instead.
 */
package taurus

import android.text.format.DateUtils
import java.util.Calendar

object TimeFormatter2 {
    private const val ONE_MINUTE_MS: Long = 60_000
    private const val ONE_HOUR_MS = 60 * ONE_MINUTE_MS
    private const val ONE_DAY_MS = 24 * ONE_HOUR_MS

    fun formatTimestamp(timeStamp: Long): String
    {
        val context = TaurusManager.getApplication()
        val time = CalendarFactory.getCalendar()
        time.timeInMillis = timeStamp
        val msgYear = time[Calendar.YEAR]
        val msgMonth = time[Calendar.MONTH] + 1
        val msgDay = time[Calendar.DAY_OF_MONTH]
        val msgHr = time[Calendar.HOUR_OF_DAY]
        val msgMin = time[Calendar.MINUTE]
        val now = CalendarFactory.getCalendar()
        now.timeInMillis = ActivityUtils.currentTimeMillis()
        val nowYear = now[Calendar.YEAR]
        val nowMonth = now[Calendar.MONTH] + 1
        val nowDay = now[Calendar.DAY_OF_MONTH]
        val nowHr = now[Calendar.HOUR_OF_DAY]
        val nowMin = now[Calendar.MINUTE]
        // The 24-hour time string is computed up front, but only the same-day "today" branch uses
        // it.
        val timeString = try {
            DateUtils.formatDateTime(context, timeStamp, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR)
        } catch (e: Exception) {
            DateUtils.getRelativeTimeSpanString(context, timeStamp).toString()
        }
        // Same day means equal year, month and day of month in the calendar's time zone.
        return if (msgYear == nowYear && msgMonth == nowMonth && msgDay == nowDay) {
            // Delta is in whole minutes from hour and minute only; for example 10:05 against now
            // 10:06 gives 1, which is "just now". A later time on the same day gives a negative
            // delta, which is also "just now".
            val delta = nowHr * 60 + nowMin - (msgHr * 60 + msgMin)
            if (delta < 2) {
                MentionFormatter.joinStrings(context.getString(AppResources9.StringIds.calendar_just_now))
            } else {
                // 当天的时间显示为“今天 hh:mm”
                val todayDate = context.getString(AppResources9.StringIds.calendar_today)
                MentionFormatter.joinStrings(todayDate, timeString)
            }
        } else {
            try {
                // This branch formats with AppContext2's application instead of TaurusManager's.
                DateUtils.formatDateTime(AppContext2.getInstance().application, timeStamp, DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_24HOUR)
            } catch (e: Exception) {
                e.printStackTrace()
                DateUtils.getRelativeTimeSpanString(AppContext2.getInstance().application, timeStamp).toString()
            }
        }
    }
}
