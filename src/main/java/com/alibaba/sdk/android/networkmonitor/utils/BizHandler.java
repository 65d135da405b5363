/*
 * A lazily created singleton that owns one started background HandlerThread; every runnable posted
 * to its Handler runs on that thread in the order it was posted.
 */
package com.alibaba.sdk.android.networkmonitor.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class BizHandler {
    public static BizHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static final BizHandler INSTANCE = new BizHandler();
    }

    private volatile Handler handler;

    private BizHandler() {
        HandlerThread handlerThread = new HandlerThread("Network-Monitor-Biz");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }


    public Handler getHandler() {
        return handler;
    }
}
