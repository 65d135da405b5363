package com.tencent.open.log;

import android.util.Log;

/**
 * Defaults of the file log.
 */
public final class LogDefaults {

    /** Lowest level written by default. */
    public static final int LEVEL = Log.DEBUG;

    private LogDefaults() {
    }
}
