package com.alibaba.android.dingtalk.extension.event;

import android.os.Bundle;

/**
 * Receives the bundle events (login, logout, foreground, ...) that BundleEventCenter posts.
 */
public interface EventReceiver {

    void onEvent(String event, Bundle extra);
}
