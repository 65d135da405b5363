/*
 * Exposes six named bridge calls to web pages: five open native date or time pickers and reply
 * through the WebCallback, and one returns the current time at once. The process method routes
 * each name to a private handler, which reads an optional default from the request parameters,
 * keeps it only if its year is within 1970 to 2099, and otherwise starts from now. Each picker
 * gets a cancel listener that replies with failure code "-1" and a select listener that replies
 * with epoch milliseconds or a formatted string. Replies arrive later, from the picker, not from
 * the handler itself.
 */
package taurus

import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.uikit.actionsheet.TaurusActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.DateSelectActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.DateTimeSelectActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.DateTimeWheelSelectActionSheetFragment
import com.alibaba.taurus.uikit.datepicker.TimeIntervalSelectFragment
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * **描述:** 时间选择器相关数据接口
 */
class DatePickerJsApi : JsApiHandler2 {

    /**
     * Returns the six names in the same order as the branches of process; a name added here also
     * needs a branch there, or process returns false for it.
     */
    override fun getApiNameList(): MutableList<String> {
            val apiList = arrayOf("chooseDayWithCalendar", "chooseTimeWithCalendar",
                    "chooseHalfDayWithCalendar", "chooseDateRangeWithCalendar", "showDateTimePicker", "timestamp")
            return CollectionUtils8.mutableListOf(*apiList)
        }

    /**
     * A return of false means the name is not handled by this class; every known name returns
     * true, even when no picker ends up on screen.
     */
    override fun process(apiName: String, context: BridgeRequest, callback: WebCallback?): Boolean {
        when (apiName) {
            "chooseDayWithCalendar" -> return chooseDay(context, callback)
            "chooseTimeWithCalendar" -> return chooseTime(context, callback)
            "chooseHalfDayWithCalendar" -> return chooseHalfDay(context, callback)
            "chooseDateRangeWithCalendar" -> return chooseDateRange(context, callback)
            "showDateTimePicker" -> return showDateTimePicker(context, callback)
            "timestamp" -> return timestamp(context, callback)
            else -> return false
        }
    }

    /**
     * Shows a single-day picker; the reply carries "chosen" as epoch milliseconds plus a
     * whole-hour "timezone".
     */
    private fun chooseDay(request: BridgeRequest, callback: WebCallback?): Boolean {
        // Stays null when reading "default" throws JSONException, so the picker then opens on the
        // current moment.
        var defaultDayTimestamp: Long? = null
        try {
            defaultDayTimestamp = request.params.getLong("default")
        } catch (e: JSONException) {
            // do not care
        }

        var defaultDay = Calendar.getInstance()
        if (defaultDayTimestamp != null) {
            defaultDay.setTimeInMillis(defaultDayTimestamp)
            // Out-of-range defaults are replaced with a fresh "now" rather than clamped; for
            // example, 5000000000000 ms falls in the year 2128 and is discarded.
            if (defaultDay.get(Calendar.YEAR) > 2099 || defaultDay.get(Calendar.YEAR) < 1970) {
                defaultDay = Calendar.getInstance()
            }
        }

        val dialogFragment = DateSelectActionSheetFragment.newInstance(defaultDay)
        dialogFragment.cancelListener = DayCancelCallback(callback)
        dialogFragment.listener = DaySelectCallback(callback)

        val presentingFragmentActivity = request.activity
        // Pickers need a support FragmentManager; with any other activity type nothing is shown
        // and the callback is never called.
        if (presentingFragmentActivity is FragmentActivity) {
            dialogFragment.show(presentingFragmentActivity.supportFragmentManager, "chooseOneDayFragment")
        }

        return true
    }

    /**
     * Same default handling as chooseDay, but opens the date-and-time sheet and replies through
     * DateTimeSelectCallback with the same "chosen" and "timezone" fields.
     */
    private fun chooseTime(request: BridgeRequest, callback: WebCallback?): Boolean {
        var defaultTimestamp: Long? = null
        try {
            defaultTimestamp = request.params.getLong("default")
        } catch (e: JSONException) {
            // do not care
        }

        var defaultPoint = Calendar.getInstance()
        if (defaultTimestamp != null) {
            defaultPoint.setTimeInMillis(defaultTimestamp)
            if (defaultPoint.get(Calendar.YEAR) > 2099 || defaultPoint.get(Calendar.YEAR) < 1970) {
                defaultPoint = Calendar.getInstance()
            }
        }

        val dialogFragment = DateTimeSelectActionSheetFragment.newInstance(defaultPoint)
        dialogFragment.cancelListener = DateTimeCancelCallback(callback)
        dialogFragment.listener = DateTimeSelectCallback(callback)

        val presentingFragmentActivity = request.activity
        if (presentingFragmentActivity is FragmentActivity) {
            dialogFragment.show(presentingFragmentActivity.supportFragmentManager, "chooseDateTimeFragment")
        }

        return true
    }

    /**
     * Identical to chooseDay except that true is passed as the second argument to
     * DateSelectActionSheetFragment.newInstance and the half-day listeners are attached.
     */
    private fun chooseHalfDay(request: BridgeRequest, callback: WebCallback?): Boolean {
        var defaultDayTimestamp: Long? = null
        try {
            defaultDayTimestamp = request.params.getLong("default")
        } catch (e: JSONException) {
            // do not care
        }

        var defaultDay = Calendar.getInstance()
        if (defaultDayTimestamp != null) {
            defaultDay.setTimeInMillis(defaultDayTimestamp)
            if (defaultDay.get(Calendar.YEAR) > 2099 || defaultDay.get(Calendar.YEAR) < 1970) {
                defaultDay = Calendar.getInstance()
            }
        }

        val dialogFragment = DateSelectActionSheetFragment.newInstance(defaultDay, true)
        dialogFragment.cancelListener = HalfDayCancelCallback(callback)
        dialogFragment.listener = HalfDaySelectCallback(callback)

        val presentingFragmentActivity = request.activity
        if (presentingFragmentActivity is FragmentActivity) {
            dialogFragment.show(presentingFragmentActivity.supportFragmentManager, "chooseHalfDayFragment")
        }

        return true
    }

    /**
     * Reads "defaultStart" and "defaultEnd" separately; each falls back to now on its own, and
     * nothing here checks that the start is before the end.
     */
    private fun chooseDateRange(request: BridgeRequest, callback: WebCallback?): Boolean {
        var startTimestamp: Long? = null
        try {
            startTimestamp = request.params.getLong("defaultStart")
        } catch (e: JSONException) {
            // do not care
        }

        var endTimestamp: Long? = null
        try {
            endTimestamp = request.params.getLong("defaultEnd")
        } catch (e: JSONException) {
            // do not care
        }

        var defaultStart = Calendar.getInstance()
        var defaultEnd = Calendar.getInstance()
        if (startTimestamp != null) {
            defaultStart.setTimeInMillis(startTimestamp)
            if (defaultStart.get(Calendar.YEAR) > 2099 || defaultStart.get(Calendar.YEAR) < 1970) {
                defaultStart = Calendar.getInstance()
            }
        }
        if (endTimestamp != null) {
            defaultEnd.setTimeInMillis(endTimestamp)
            if (defaultEnd.get(Calendar.YEAR) > 2099 || defaultEnd.get(Calendar.YEAR) < 1970) {
                defaultEnd = Calendar.getInstance()
            }
        }

        val dialogFragment = TimeIntervalSelectFragment.newInstance(defaultStart, defaultEnd)
        dialogFragment.cancelListener = IntervalCancelCallback(callback)
        dialogFragment.intervalSelectListener = IntervalSelectCallback(callback)

        val presentingFragmentActivity = request.activity
        if (presentingFragmentActivity is FragmentActivity) {
            dialogFragment.show(presentingFragmentActivity.supportFragmentManager, "chooseIntervalFragment")
        }

        return true
    }

    /**
     * Replies with the picked moment as text in the caller's "format" pattern under "value",
     * rather than as milliseconds.
     */
    private fun showDateTimePicker(request: BridgeRequest, callback: WebCallback?): Boolean {
        var format = request.params.getString("format")
        // TextUtils.isEmpty treats a null "format" the same as an empty one, so both fall back to
        // the default pattern.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm"
        }
        // Builds a throwaway SimpleDateFormat only to validate the pattern, because an illegal
        // pattern throws IllegalArgumentException. The reply callbacks later build formatters from
        // the same string, so it must be valid by then.
        try {
            SimpleDateFormat(format)
        } catch (e: IllegalArgumentException) {
            format = "yyyy-MM-dd HH:mm"
        }

        // "value" is parsed with the same pattern; a mismatch such as "2020/01/01" against
        // "yyyy-MM-dd HH:mm" throws ParseException, which is logged, and the picker then opens on
        // the current time.
        val dateValue = request.params.getString("value")
        var defaultSelectedDate: Date? = null
        if (!TextUtils.isEmpty(format) && !TextUtils.isEmpty(dateValue)) {
            val formatter = SimpleDateFormat(format)
            try {
                defaultSelectedDate = formatter.parse(dateValue)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        if (defaultSelectedDate == null) {
            defaultSelectedDate = Date()
        }

        // Which picker appears depends on this service. With no service, the launcher picker is
        // used with FallbackTimeCallback.
        val configService = TaurusSdk.getService(ConfigService::class.java)
        if (configService != null) {
            // The config defaults to "true", and parseBoolean accepts only "true" in any letter
            // case, so a missing key selects the wheel picker while a value such as "1" or "yes"
            // selects the launcher picker.
            val useWheelStr = configService.getConfig("app_config", "js_data_select_enable", "true")
            if (java.lang.Boolean.parseBoolean(useWheelStr)) {
                val days = Calendar.getInstance()
                days.setTime(defaultSelectedDate)
                // The 1970 to 2099 year rule is applied only on the wheel path. The launcher paths
                // receive defaultSelectedDate unchecked.
                if (days.get(Calendar.YEAR) > 2099 || days.get(Calendar.YEAR) < 1970) {
                    days.setTime(Date())
                }

                // The five true flags are passed to the wheel sheet as given; the chosen Calendar
                // comes back to WheelSelectCallback, which formats it with the validated pattern.
                val wheelFragment = DateTimeWheelSelectActionSheetFragment.newInstance(days, true, true, true, true, true)
                wheelFragment.cancelListener = WheelCancelCallback(callback)
                wheelFragment.listener = WheelSelectCallback(format, callback)

                val presentingFragmentActivity = request.activity
                if (presentingFragmentActivity is FragmentActivity) {
                    wheelFragment.show(presentingFragmentActivity.supportFragmentManager, "dateTimePickerFragment")
                }
            } else {
                DatePickerLauncher.showDatePicker(request.activity, defaultSelectedDate, PickerTimeCallback(format, callback))
            }
        } else {
            DatePickerLauncher.showDatePicker(request.activity, defaultSelectedDate, FallbackTimeCallback(format, callback))
        }

        return true
    }

    /**
     * Ignores the request parameters and answers synchronously with System.currentTimeMillis()
     * under "timestamp".
     */
    private fun timestamp(request: BridgeRequest, callback: WebCallback?): Boolean {
        val result = JSONObject()
        result.put("timestamp", System.currentTimeMillis())
        callback?.onSuccess(result)
        return true
    }

    /**
     * Reports dismissal of the day picker as failure "-1". The other cancel listeners below send
     * the same code, so the web side cannot tell which picker was closed.
     */
    internal class DayCancelCallback(private val callback: WebCallback?) : TaurusActionSheetFragment.CancelListener {

        override fun onCancel() {
            if (callback != null) {
                callback.onFail("-1")
            }
        }

    }

    /**
     * The "timezone" field is the zone's raw offset in whole hours, found by integer division. For
     * example, 28800000 ms gives 8, and 19800000 ms (5 h 30 min) gives 5. A raw offset does not
     * include daylight saving time.
     */
    internal class DaySelectCallback(private val callback: WebCallback?) : DateSelectActionSheetFragment.OnDateSelectListener {

        override fun onDateSelected(calendar: Calendar) {
            val result = JSONObject()
            result.put("chosen", calendar.timeInMillis)
            val selectedTimeZone = calendar.timeZone
            result.put("timezone", selectedTimeZone.getRawOffset() / 60 / 60 / 1000)
            callback?.onSuccess(result)
        }

    }

    /**
     * Formats the picked Date with the pattern fixed when the picker was opened and sends it under
     * "value".
     */
    internal class PickerTimeCallback(private val format: String?, private val callback: WebCallback?) : OnTimeSelectListener {

        override fun onTimeSelect(date: Date, v: View?) {
            val result = JSONObject()
            val formatter = SimpleDateFormat(format)
            val formattedDate = formatter.format(date)
            result.put("value", formattedDate)
            callback?.onSuccess(result)
        }

    }

    /**
     * Behaves the same as PickerTimeCallback; it is the listener used when no ConfigService is
     * available.
     */
    internal class FallbackTimeCallback(private val format: String?, private val callback: WebCallback?) : OnTimeSelectListener {

        override fun onTimeSelect(date: Date, v: View?) {
            val result = JSONObject()
            val formatter = SimpleDateFormat(format)
            val formattedDate = formatter.format(date)
            result.put("value", formattedDate)
            callback?.onSuccess(result)
        }

    }

    internal class WheelCancelCallback(private val callback: WebCallback?) : TaurusActionSheetFragment.CancelListener {

        override fun onCancel() {
            if (callback != null) {
                callback.onFail("-1")
            }
        }

    }

    /**
     * Formats calendar.time with the caller's pattern, so the reply has the same "value" shape as
     * the launcher callbacks even though the wheel delivers a Calendar.
     */
    internal class WheelSelectCallback(private val format: String?, private val callback: WebCallback?) : DateTimeWheelSelectActionSheetFragment.OnDateTimeWheelSelectListener {

        override fun onDateTimeSelected(calendar: Calendar) {
            val result = JSONObject()
            val formatter = SimpleDateFormat(format)
            val formattedDate = formatter.format(calendar.time)
            result.put("value", formattedDate)
            callback?.onSuccess(result)
        }

    }

    /**
     * Dismissal of the range picker reports failure "-1".
     */
    internal class IntervalCancelCallback(private val callback: WebCallback?) : TaurusActionSheetFragment.CancelListener {

        override fun onCancel() {
            if (callback != null) {
                callback.onFail("-1")
            }
        }

    }

    /**
     * Sends both ends as epoch milliseconds. "timezone" is taken from the end Calendar only, using
     * the same whole-hour raw-offset division as the single-day reply.
     */
    internal class IntervalSelectCallback(private val callback: WebCallback?) : TimeIntervalSelectFragment.IntervalSelectListener {

        override fun onIntervalSelected(start: Calendar, end: Calendar) {
            val result = JSONObject()
            result.put("start", start.timeInMillis)
            result.put("end", end.timeInMillis)
            val timeZone = end.timeZone
            result.put("timezone", timeZone.getRawOffset() / 60 / 60 / 1000)
            callback?.onSuccess(result)
        }

    }

    /**
     * Dismissal of the half-day picker reports failure "-1".
     */
    internal class HalfDayCancelCallback(private val callback: WebCallback?) : TaurusActionSheetFragment.CancelListener {

        override fun onCancel() {
            if (callback != null) {
                callback.onFail("-1")
            }
        }

    }

    /**
     * Produces the same "chosen" and "timezone" reply as DaySelectCallback, so the web side sees
     * one format for single-day and half-day picks.
     */
    internal class HalfDaySelectCallback(private val callback: WebCallback?) : DateSelectActionSheetFragment.OnDateSelectListener {

        override fun onDateSelected(calendar: Calendar) {
            val result = JSONObject()
            result.put("chosen", calendar.timeInMillis)
            val timeZone = calendar.timeZone
            result.put("timezone", timeZone.getRawOffset() / 60 / 60 / 1000)
            callback?.onSuccess(result)
        }

    }

    /**
     * Dismissal of the date-and-time sheet reports failure "-1".
     */
    internal class DateTimeCancelCallback(private val callback: WebCallback?) : TaurusActionSheetFragment.CancelListener {

        override fun onCancel() {
            if (callback != null) {
                callback.onFail("-1")
            }
        }

    }

    /**
     * Sends the picked moment as epoch milliseconds plus the whole-hour raw offset of its
     * Calendar's zone, unlike showDateTimePicker's formatted string.
     */
    internal class DateTimeSelectCallback(private val callback: WebCallback?) : DateTimeSelectActionSheetFragment.OnDateTimeSelectListener {

        override fun onDateTimeSelected(calendar: Calendar) {
            val result = JSONObject()
            result.put("chosen", calendar.timeInMillis)
            val timeZone = calendar.timeZone
            result.put("timezone", timeZone.getRawOffset() / 60 / 60 / 1000)
            callback?.onSuccess(result)
        }

    }

    companion object

}
