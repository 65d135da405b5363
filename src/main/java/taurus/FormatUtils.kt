/*
 * Turns byte counts into one-decimal KB, MB or GB text, and timestamps into text that depends on
 * how far back they lie. formatTime measures the gap from the current clock and picks a pattern. A
 * future time gets the full pattern. Under an hour gets a minute count. Older times go through the
 * today, yesterday and this-year checks in that order, each built from a Calendar set to the
 * current time. Every pattern is a string resource read from TaurusManager's application, so that
 * application must be set before formatTime is called.
 */
package taurus

import android.text.format.DateUtils
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FormatUtils {
    fun formatSize(size: Long): String {
        val MB: Long = 1024 * 1024
        val GB: Long = 1024 * 1024 * 1024
        val sizeStr: String
        // The unit is the largest one whose quotient reaches 1, so 512000 bytes gives 500.0KB and
        // 1572864 gives 1.5MB. Anything under one MB, including sizes below 1024 and negative
        // sizes, stays in KB, so 512 bytes shows as 0.5KB.
        if (size.toDouble() / MB < 1) {
            val value: String
            val df =
                DecimalFormat("0.0") //构造方法的字符格式这里如果小数不足1位,会以0补足
            value = df.format(size.toDouble() / 1024)
            sizeStr = value + "KB"
        } else if (size.toDouble() / GB < 1) {
            val value: String
            val df =
                DecimalFormat("0.0") //构造方法的字符格式这里如果小数不足1位,会以0补足
            value = df.format(size.toDouble() / MB)
            sizeStr = value + "MB"
        } else {
            val value: String
            val df =
                DecimalFormat("0.0") //构造方法的字符格式这里如果小数不足1位,会以0补足
            value = df.format(size.toDouble() / GB)
            sizeStr = value + "GB"
        }
        return sizeStr
    }

    fun formatTime(time: Long): String {
        val timeFormat: String
        val now = System.currentTimeMillis()
        val duration = now - time
        // A negative duration means the time is ahead of the device clock, so no relative wording
        // is used.
        if (duration < 0) {
            timeFormat = SimpleDateFormat(
                TaurusManager.getApplication()
                    .getString(R.string.taurus_time_full_format), Locale.getDefault()
            ).format(Date(time))
        } else if (duration < DateUtils.HOUR_IN_MILLIS) {
            // Whole minutes are rounded down with a floor of 1. For example, 30 seconds shows 1
            // and 150000 ms shows 2.
            timeFormat =
                String.format(
                    TaurusManager.getApplication().getString(R.string.taurus_time_hour_format),
                    Math.max(duration / DateUtils.MINUTE_IN_MILLIS, 1)
                )
        } else {
            // These calendar checks run only for times at least an hour old, which is why a time
            // from earlier today can still show a clock time.
            if (isToday(now, time)) {
                timeFormat =
                    SimpleDateFormat(
                        TaurusManager.getApplication()
                            .getString(R.string.taurus_time_today_format), Locale.getDefault()
                    ).format(Date(time))
            } else if (isYesterday(now, time)) {
                val todayFormat =
                    SimpleDateFormat(
                        TaurusManager.getApplication()
                            .getString(R.string.taurus_time_today_format), Locale.getDefault()
                    )
                // Yesterday reuses the today clock pattern, prefixed by the yesterday label.
                timeFormat =
                    TaurusManager.getApplication()
                        .getString(R.string.taurus_time_yesterday_format) + todayFormat.format(Date(time))
            } else if (isThisYear(now, time)) {
                timeFormat =
                    SimpleDateFormat(
                        TaurusManager.getApplication().getString(R.string.taurus_time_year_format),
                        Locale.getDefault()
                    )
                        .format(Date(time))
            } else {
                timeFormat =
                    SimpleDateFormat(
                        TaurusManager.getApplication()
                            .getString(R.string.taurus_time_before_year_format), Locale.getDefault()
                    )
                        .format(Date(time))
            }
        }
        return timeFormat
    }

    /**
     * Builds the start of today by zeroing hour, minute and second on a copy of now, then tests
     * strictly after it. Milliseconds are left as they are.
     */
    private fun isToday(now: Long, time: Long): Boolean {
        val date = Date(now)
        val todayCalendar = Calendar.getInstance(Locale.getDefault())
        todayCalendar.setTime(date)
        todayCalendar[Calendar.HOUR_OF_DAY] = 0
        todayCalendar[Calendar.MINUTE] = 0
        todayCalendar[Calendar.SECOND] = 0
        return time > todayCalendar.timeInMillis
    }

    private fun isYesterday(now: Long, time: Long): Boolean {
        val date = Date(now)

        val todayCalendar = Calendar.getInstance(Locale.getDefault())
        todayCalendar.setTime(date)
        todayCalendar[Calendar.HOUR_OF_DAY] = 0
        todayCalendar[Calendar.MINUTE] = 0
        todayCalendar[Calendar.SECOND] = 0

        val yesterdayCalendar = Calendar.getInstance(Locale.getDefault())
        yesterdayCalendar.setTime(date)
        // Calendar is lenient by default, so on January 1 day 0 normalizes to December 31 of the
        // previous year.
        yesterdayCalendar[Calendar.DAY_OF_YEAR] = yesterdayCalendar[Calendar.DAY_OF_YEAR] - 1
        yesterdayCalendar[Calendar.HOUR_OF_DAY] = 0
        yesterdayCalendar[Calendar.MINUTE] = 0
        yesterdayCalendar[Calendar.SECOND] = 0


        // Both bounds are strict, so a time exactly on either boundary counts as neither day.
        return time > yesterdayCalendar.timeInMillis && time < todayCalendar.timeInMillis
    }

    /**
     * Moves now back to January 1 at 00:00:00 of its year and tests whether time is strictly
     * later.
     */
    private fun isThisYear(now: Long, time: Long): Boolean {
        val date = Date(now)
        val calendar = Calendar.getInstance(Locale.getDefault())
        calendar.setTime(date)
        calendar[Calendar.MONTH] = 0
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return time > calendar.timeInMillis
    }
}
