/*
 * Formats a timestamp string with a SimpleDateFormat pattern in the default locale. Null is
 * returned, with a log entry, when either of the first two arguments is missing or not a string.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import taurus.DXEvalContext;
import taurus.DXFunction;
import taurus.NumberUtils;

public class DXDtTimeFormatParser extends DXFunction {

    private static final String TAG = "DXDtTimeFormatParser";

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args == null || args.length < 2) {
            DXLogger.traceE(TAG, "param null", (args == null ? "null" : args.length));
            return null;
        }
        if (!(args[0] instanceof String) || !(args[1] instanceof String)) {
            DXLogger.traceE(TAG, "param illegal", args[0], args[1]);
            return null;
        }

        String timestamp = (String) args[0];
        String format = (String) args[1];
        // The value goes to new Date(long), so it is read as milliseconds since the epoch. A
        // parsed value of 0 is treated as invalid and yields null.
        long lTimestamp = NumberUtils.parse(timestamp);
        if (lTimestamp != 0) {
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between calls. A malformed pattern makes this constructor throw
            // IllegalArgumentException, which is not caught here.
            SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
            return formatter.format(new Date(lTimestamp));
        }
        DXLogger.traceE(TAG, "param illegal", args[0], args[1]);
        return null;
    }
}
