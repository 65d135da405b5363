package taurus;

import android.content.Context;

import com.alibaba.taurus.uikit.widget.picker.timepicker.PickerOptions;

import java.util.Calendar;

/**
 * Collects the settings of a time picker and builds it; the listener is told the picked time.
 */
public class TimePickerBuilder {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final PickerOptions options = new PickerOptions();

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which of year, month, day, hour, minute and second are picked, in that order. */
    public TimePickerBuilder setType(boolean[] type) {
        if (type != null && type.length == 6) {
            options.type = type;
        }
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    /** The earliest and latest time that may be picked; a null end is open. */
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setTitleText(String titleText) {
        options.titleText = titleText;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        options.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setLabelCentered(boolean labelCentered) {
        options.labelCentered = labelCentered;
        return this;
    }

    public TimePickerBuilder setChainStyle(PickerOptions.ChainStyle chainStyle) {
        options.chainStyle = chainStyle;
        return this;
    }

    public TimePickerBuilder setChineseLocale(boolean chineseLocale) {
        options.chineseLocale = chineseLocale;
        return this;
    }

    public TimePickerBuilder setTitleBgColor(int titleBgColor) {
        options.titleBgColor = titleBgColor;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, options, listener);
    }
}
