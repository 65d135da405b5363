package com.alibaba.doraemon.impl.statistics.ut;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * User-tracking events. Each event is written to the log with its page, name and arguments.
 */
public final class DoraemonUT {
    private static final String TAG = "DoraemonUT";

    private DoraemonUT() {
    }

    public static void customEvent(String page, String eventName, Map<String, String> args) {
        Map<String, String> copy = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        Log.i(TAG, "customEvent page=" + page + ", event=" + eventName + ", args=" + copy);
    }

    /** A click on a control, logged like a custom event with its arguments. */
    public static void ctrlClicked(String controlName, Map<String, String> args) {
        Map<String, String> copy = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        Log.i(TAG, "ctrlClicked control=" + controlName + ", args=" + copy);
    }

    /** An exposure the page reports itself, logged with its two arguments and the others. */
    public static void exposureManual(String page, String eventName, String arg1, String arg2, Map<String, String> args) {
        Map<String, String> copy = args == null ? new HashMap<String, String>() : new HashMap<>(args);
        Log.i(TAG, "exposureManual page=" + page + ", event=" + eventName + ", arg1=" + arg1 + ", arg2=" + arg2 + ", args=" + copy);
    }
}
