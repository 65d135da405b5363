/*
 * Stands in for the Taobao page/app monitor (APM) SDK's Global: the process-wide application
 * context the monitor works with, and the handler of its background thread.
 */
package com.taobao.monitor.impl.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class Global {

    private static final Global INSTANCE = new Global();

    private Context context;
    private Handler handler;

    private Global() {
    }

    public static Global instance() {
        return INSTANCE;
    }

    /** Sets the application context the monitor works with. */
    public Global setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
        return this;
    }

    /**
     * The application context: the one set, else the application of the running process; null
     * when there is none yet.
     */
    public Context context() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception ignored) {
                // no running application
            }
        }
        return context;
    }

    /** The handler of the monitor's background thread, started on first use. */
    public synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("APM-Global");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
