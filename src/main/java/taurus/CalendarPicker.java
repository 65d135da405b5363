/*
 * Opens modal pickers for a point in time, a single day, a half day or a range of days, and
 * reports the user's choice through a listener. showDatePicker and showTimePicker use the wheel
 * picker built by TimePickerBuilder. The other three use a month calendar, CalendarChooser, in
 * different modes, and cut each picked date down to the start of its day with
 * DayTimeUtil.getDayStart before passing it on. Every method builds and shows its dialog right
 * away and returns. The result arrives later through the callback, which also carries a short UTC
 * offset from getTimezone, except in showDatePicker.
 */
package taurus;

import android.content.Context;
import android.view.View;

import com.alibaba.taurus.uikit.widget.calendarview.CalendarChooser;
import com.alibaba.taurus.uikit.widget.calendarview.ChooserMode;
import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

// 日期时间选择控件
public class CalendarPicker {

    /**
     * The six flags choose which wheel columns appear, and this call turns on the first, fourth
     * and fifth. The caller's listener goes to the builder unchanged, so it receives the raw Date
     * and no timezone string. selectTime is turned into a Calendar by CalendarUtil.toCalendar to
     * set where the wheels start.
     */
    public static void showDatePicker(Context context, Date selectTime, final OnTimeSelectListener listener) {
        //时间选择器
        new TimePickerBuilder(context, listener)
                .setType(new boolean[]{true, false, false, true, true, false})
                .setCyclic(false)
                .setOutSideCancelable(true)
                .setDate(CalendarUtil.toCalendar(selectTime))
                .build()
                .show();
    }

    /**
     * Shows the first five wheel columns and reports the choice as epoch milliseconds together
     * with the current offset string, unlike showDatePicker, which hands over a Date.
     */
    public static void showTimePicker(Context context, long time, final OnDateChosenListener listener) {
        Calendar selectedDate = Calendar.getInstance();
        // A zero or negative time leaves the wheels at the current moment.
        if (time > 0) {
            selectedDate.setTimeInMillis(time);
        }
        //时间选择器
        new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // With a null listener the selection is simply dropped.
                if (listener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date.getTime());
                    // The picked instant is passed on as is, including its time of day.
                    long day = calendar.getTimeInMillis();
                    String timezone = getTimezone();
                    listener.onChosen(day, timezone);
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabelCentered(true)
                .setChainStyle(PickerOptions.ChainStyle.PACKED)
                .setDate(selectedDate)
                .setOutSideCancelable(true)
                .build()
                .show();
    }

    /**
     * Preselects the day given by time, or today when time is zero or negative, and reports the
     * chosen day as the millisecond start of that day.
     */
    public static void showDayPicker(Context context, long time, final OnDateChosenListener listener) {
        Calendar minDate = Calendar.getInstance();
        if (time > 0) {
            minDate.setTimeInMillis(time);
        }
        Calendar maxDate = Calendar.getInstance();
        // The upper bound is always 1000 days after the current moment, whatever time is passed
        // in.
        maxDate.add(Calendar.DATE, 1000);
        
        // 创建简单的月历
        CalendarChooser chooser = new CalendarChooser.Builder(context)
                .setMode(ChooserMode.DAY)
                .setSelectedDate(minDate)
                .setMaxDate(maxDate)
                .setMonthCount(15)
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd"))
                .setListener(new ChooseCallback() {
                    @Override
                    public void onDateChosen(DateResult selectedRange) {
                        if (listener != null && selectedRange != null) {
                            // For example, a day picked with any time of day becomes that day's
                            // start, so every choice on one date yields the same value.
                            long day = DayTimeUtil.getDayStart(selectedRange.getSelectedDate().getTimeInMillis());
                            String timezone = getTimezone();
                            listener.onChosen(day, timezone);
                        }
                    }
                })
                .build();
        chooser.show();
    }

    /**
     * Works like showDayPicker but in HALF_DAY mode, where the result also says whether the
     * afternoon was picked.
     */
    public static void showHalfDayPicker(Context context, long time, final OnDateChosenListener listener) {
        Calendar minDate = Calendar.getInstance();
        if (time > 0) {
            minDate.setTimeInMillis(time);
        }
        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.DATE, 1000);
        
        // 创建简单的月历
        CalendarChooser chooser = new CalendarChooser.Builder(context)
                .setMode(ChooserMode.HALF_DAY)
                .setSelectedDate(minDate)
                .setMaxDate(maxDate)
                .setMonthCount(15)
                .setDateFormat(new SimpleDateFormat("yyyy-MM-dd"))
                .setListener(new ChooseCallback() {
                    @Override
                    public void onDateChosen(DateResult selectedRange) {
                        if (listener != null && selectedRange != null) {
                            long day = DayTimeUtil.getDayStart(selectedRange.getSelectedDate().getTimeInMillis());
                            if(selectedRange.isAfternoon()){
                                // 43,200,000 ms is 12 hours, so an afternoon choice is reported as
                                // the day start plus 12 hours. A day starting at T becomes T +
                                // 43,200,000, and a morning choice stays at T.
                                day += 43200000L;
                            }
                            String timezone = getTimezone();
                            listener.onChosen(day, timezone);
                        }
                    }
                })
                .build();
        chooser.show();
    }

    /**
     * Each bound defaults to 30 days before or after now when its argument is zero or negative.
     * The same bounds are passed both as min and max dates and as the preselected scope, so by
     * default the initial selection spans about 60 days around today.
     */
    public static void showDayRangePicker(Context context, long startTime, long endTime, final OnIntervalChosenListener listener) {
        Calendar minSelectedDate = Calendar.getInstance();
        if (startTime > 0) {
            minSelectedDate.setTimeInMillis(startTime);
        } else {
            minSelectedDate.add(Calendar.DATE, -30);
        }
        Calendar maxSelectedDate = Calendar.getInstance();
        if (endTime > 0) {
            maxSelectedDate.setTimeInMillis(endTime);
        } else {
            maxSelectedDate.add(Calendar.DATE, 30);
        }

        // 创建简单的月历
        CalendarChooser chooser = new CalendarChooser.Builder(context)
                .setMode(ChooserMode.DAY_SCOPE)
                .setSelectedDate(Calendar.getInstance())
                .setMinDate(minSelectedDate) // 最小日期
                .setMaxDate(maxSelectedDate) // 最大日期
                .setMonthCount(15)
                .setScopeStart(minSelectedDate) // 默认选中起始日期
                .setScopeEnd(maxSelectedDate) // 默认选中终止日期
                .setListener(new ChooseCallback() {
                    @Override
                    public void onDateChosen(DateResult selectedRange) {
                        if (listener != null && selectedRange != null) {
                            // Both ends are cut to the start of their day, so endDay marks the
                            // beginning of the last day, not its end.
                            long startDay = DayTimeUtil.getDayStart(selectedRange.getStartDate().getTimeInMillis());
                            long endDay = DayTimeUtil.getDayStart(selectedRange.getEndDate().getTimeInMillis());
                            String timezone = getTimezone();
                            listener.onChosen(startDay, endDay, timezone);
                        }
                    }
                })
                .build();
        chooser.show();
    }

    /**
     * The "Z" pattern gives the default zone's current offset, such as "+0800", and keeping the
     * first three characters gives "+08". Minutes are dropped, so "+0530" becomes "+05".
     */
    private static String getTimezone() {
        return new SimpleDateFormat("Z").format(new Date()).substring(0, 3);
    }
}
