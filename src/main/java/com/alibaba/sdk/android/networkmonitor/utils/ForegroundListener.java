/*
 * Callbacks for switching to foreground or to background, each carrying a timestamp.
 */
package com.alibaba.sdk.android.networkmonitor.utils;

public interface ForegroundListener {
    void onForeground(long timestamp);
    void onBackground(long timestamp);
}
