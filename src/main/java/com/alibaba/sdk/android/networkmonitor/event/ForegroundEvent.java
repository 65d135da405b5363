package com.alibaba.sdk.android.networkmonitor.event;

/**
 * The moment the app went from foreground to background or back while a request was running;
 * the name tells which way ("forground2background" or "background2forground").
 */
public class ForegroundEvent extends MonitorEvent {

    public ForegroundEvent(String name, long time) {
        super(name, time);
    }
}
