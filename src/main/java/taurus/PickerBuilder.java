/*
 * Fills a time-picker PickerConfig (layout code 2) with the context, the listener and optionally
 * the selected date, then passes it to a new PickerView.
 */
package taurus;

import android.content.Context;

import java.util.Calendar;

public class PickerBuilder {

    private PickerConfig mPickerOptions;

    public PickerBuilder(Context context, OnTimeSelectListener listener) {
        mPickerOptions = new PickerConfig(2);
        mPickerOptions.context = context;
        mPickerOptions.timeSelectListener = listener;
    }


    /**
     * 被选中的日期时间
     */
    public PickerBuilder setDate(Calendar date) {
        this.mPickerOptions.date = date;
        return this;
    }

    /**
     * Create a PickerView based on the configuration information
     */
    public PickerView build() {
        // Each build call creates a new PickerView from the same PickerConfig instance.
        return new PickerView(mPickerOptions);
    }
}
