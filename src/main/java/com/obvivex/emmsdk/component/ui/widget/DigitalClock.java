/*
 * Text clock that shows hours and minutes and redraws itself on each whole second of uptime while
 * attached to a window. init picks a 12- or 24-hour pattern, and a SettingsObserver registered on
 * attach picks it again when system settings change. The ticker Runnable formats the current time
 * with that pattern and schedules itself again. The detached flag stops the ticker from
 * rescheduling after the view leaves the window.
 */
package com.obvivex.emmsdk.component.ui.widget;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import java.util.Calendar;

/**
 * 数字时钟
 */
public class DigitalClock extends android.widget.DigitalClock {

    Calendar calendar;
    private SettingsObserver observer;
    private Handler handler;
    private Runnable ticker;
    private boolean detached = false;
    String format;

    public DigitalClock(Context context) {
        super(context);
        init(context);
    }

    public DigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, observer);
        // Reads the 12/24-hour setting again right away, in case it changed while the view was
        // detached.
        observer.onChange(false);
        handler = new Handler();
        ticker = new Runnable() {
            public void run() {
                if(detached)
                    return; // Already detached
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                invalidate();

                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole second. At uptime 12345 ms the next tick is 12345 +
                // 655 = 13000, and at exactly 13000 it is 14000, so a tick is never scheduled for
                // the same instant.
                long next = now + (1000 - now % 1000);
                handler.postAtTime(ticker, next);
            }
        };
        ticker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        getContext().getContentResolver().unregisterContentObserver(observer);
    }

    private void init(Context context) {
        context.getResources();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Watches all system settings, including child URIs, to follow 12/24-hour changes while
        // attached. Only the format changes here, and the text updates on the next tick.
        observer = new SettingsObserver();
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            format = "k:mm";

        } else {
            // The 12-hour pattern has no am/pm field, so morning and evening times look the same.
            format = "h:mm";

        }

    }

    class SettingsObserver extends ContentObserver {
        public SettingsObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            if (android.text.format.DateFormat.is24HourFormat(getContext())) {
                format = "k:mm";

            } else {
                format = "h:mm";

            }
        }

    }
}
