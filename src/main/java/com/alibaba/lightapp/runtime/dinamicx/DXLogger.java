package com.alibaba.lightapp.runtime.dinamicx;

import android.util.Log;

/**
 * Trace log of the DinamicX (card template) layer, at the level the DX engine logged at. The parts
 * of a line are joined with spaces; an array part is written element by element and a Throwable
 * with its stack trace.
 */
public class DXLogger {
    private static final String MODULE = "DinamicX";

    public static void trace(String tag, Object... msgs) {
        Log.i(MODULE, format(tag, msgs));
    }

    public static void traceD(String tag, Object... msgs) {
        Log.d(MODULE, format(tag, msgs));
    }

    public static void traceV(String tag, Object... msgs) {
        Log.v(MODULE, format(tag, msgs));
    }

    public static void traceI(String tag, Object... msgs) {
        Log.i(MODULE, format(tag, msgs));
    }

    public static void traceW(String tag, Object... msgs) {
        Log.w(MODULE, format(tag, msgs));
    }

    public static void traceE(String tag, Object... msgs) {
        Log.e(MODULE, format(tag, msgs));
    }

    private static String format(String tag, Object... msgs) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(tag).append(']');
        if (msgs != null) {
            for (Object msg : msgs) {
                sb.append(' ');
                if (msg instanceof Throwable) {
                    sb.append(Log.getStackTraceString((Throwable) msg));
                } else if (msg instanceof Object[]) {
                    sb.append(java.util.Arrays.deepToString((Object[]) msg));
                } else {
                    sb.append(msg);
                }
            }
        }
        return sb.toString();
    }
}
