/*
 * Shows a start and an end moment, each as a date plus an optional time of day, with a separate
 * click target for each half. initView inflates the layout and caches its six child views. The
 * refresh methods format a millisecond timestamp through TextFormatter into those views, and
 * setShowConcreteTime hides or shows both time views and makes later refreshes skip them. Every
 * public method relies on initView having run in the constructor.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.AppResources;
import taurus.TextFormatter;

public class TimePeriodView extends RelativeLayout {

    private LinearLayout startLayout;
    private TextView startDateView;
    private TextView startTimeView;
    private LinearLayout endLayout;
    private TextView endDateView;
    private TextView endTimeView;

    /**
     * While false, the time views are GONE and refreshes leave their text alone, so turning it
     * back on shows whatever they held until the next refresh.
     */
    private boolean showConcreteTime = true;

    public TimePeriodView(Context context) {
        super(context);
        initView();
    }

    public TimePeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TimePeriodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setShowConcreteTime(boolean show){
        this.showConcreteTime = show;
        startTimeView.setVisibility(show ? VISIBLE : GONE);
        endTimeView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The date is always written. The time is written only while showConcreteTime is true, using
     * TextFormatter's full time format.
     */
    public void refreshStartTime(long startTime){
        startDateView.setText(TextFormatter.formatDate(startTime));
        if (showConcreteTime) {
            startTimeView.setText(TextFormatter.formatTime(startTime));
        }
    }

    /**
     * @param simple    if true, the start time uses the simple format
     */
    public void refreshStartTime(long startTime, boolean simple){
        // Same as refreshStartTime(long), except that simple selects formatSimpleTime instead of
        // formatTime.
        startDateView.setText(TextFormatter.formatDate(startTime));
        if (showConcreteTime) {
            if (simple) {
                startTimeView.setText(TextFormatter.formatSimpleTime(startTime));
            } else {
                startTimeView.setText(TextFormatter.formatTime(startTime));
            }
        }
    }

    /**
     * Mirror of refreshStartTime(long) for the end half.
     */
    public void refreshEndTime(long endTime){
        endDateView.setText(TextFormatter.formatDate(endTime));
        if (showConcreteTime) {
            endTimeView.setText(TextFormatter.formatTime(endTime));
        }
    }

    /**
     * @param simple  if true, the end time uses the simple format
     */
    public void refreshEndTime(long endTime, boolean simple){
        // Mirror of refreshStartTime(long, boolean) for the end half.
        endDateView.setText(TextFormatter.formatDate(endTime));
        if (showConcreteTime) {
            if (simple) {
                endTimeView.setText(TextFormatter.formatSimpleTime(endTime));
            } else {
                endTimeView.setText(TextFormatter.formatTime(endTime));
            }
        }
    }

    /**
     * Clicks anywhere in the start half's LinearLayout reach this listener; setEndOnClickListener
     * does the same for the end half.
     */
    public void setStartOnClickListener(OnClickListener onClickListener){
        startLayout.setOnClickListener(onClickListener);
    }

    public void setEndOnClickListener(OnClickListener onClickListener) {
        endLayout.setOnClickListener(onClickListener);
    }

    private void initView(){
        // Inflated without a parent, so the XML root's layout params are not applied; addView
        // below supplies MATCH_PARENT width and WRAP_CONTENT height instead.
        View view = LayoutInflater.from(getContext()).inflate(AppResources.layout.layout_time_period, null);
        startLayout = (LinearLayout) view.findViewById(AppResources.id.ll_start);
        startDateView = (TextView) view.findViewById(AppResources.id.tv_start_date);
        startTimeView = (TextView) view.findViewById(AppResources.id.tv_start_time);
        endLayout = (LinearLayout) view.findViewById(AppResources.id.ll_end);
        endDateView = (TextView) view.findViewById(AppResources.id.tv_end_date);
        endTimeView = (TextView) view.findViewById(AppResources.id.tv_end_time);
        this.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
