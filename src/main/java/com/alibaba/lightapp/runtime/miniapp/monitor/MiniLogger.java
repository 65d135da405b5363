package com.alibaba.lightapp.runtime.miniapp.monitor;

import android.util.Log;

/**
 * Trace log of the mini-app runtime, one channel per area (jsapi, widget, task, tangle, preload,
 * plugin isolate). The parts of a line are joined in order; a Throwable part is written with its
 * stack trace.
 */
public class MiniLogger {
    private static final String MODULE = "MiniApp";

    public static void traceApi(String tag, Object... msgs) {
        trace("api", tag, msgs);
    }

    public static void traceWidget(String tag, Object... msgs) {
        trace("widget", tag, msgs);
    }

    public static void traceTask(String tag, Object... msgs) {
        trace("task", tag, msgs);
    }

    public static void traceTangle(String tag, Object... msgs) {
        trace("tangle", tag, msgs);
    }

    public static void tracePreload(String tag, Object... msgs) {
        trace("preload", tag, msgs);
    }

    public static void tracePI(String tag, Object... msgs) {
        trace("pi", tag, msgs);
    }

    private static void trace(String area, String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(area).append("][").append(tag).append("] ");
        if (msgs != null) {
            for (Object msg : msgs) {
                if (msg instanceof Throwable) {
                    sb.append(Log.getStackTraceString((Throwable) msg));
                } else {
                    sb.append(msg);
                }
            }
        }
        Log.i(MODULE, sb.toString());
    }
}
