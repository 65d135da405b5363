/*
 * Multiplies a font size, given as a string in the first argument, by the current font size factor
 * from FontSizeHelper. A missing or non-string first argument is logged and yields null.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniapp.FontSizeHelper;

import taurus.DXEvalContext;
import taurus.DXFunction;
import taurus.NumberUtils;

public class DXDtAdaptFontSizeParser extends DXFunction {

    private static final String TAG = "DXDtAdaptFontSizeParser";

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args == null || args.length < 1) {
            DXLogger.traceE(TAG, "param null", (args == null ? "null" : args.length));
            return null;
        }
        if (!(args[0] instanceof String)) {
            DXLogger.traceE(TAG, "param illegal", args[0]);
            return null;
        }
        // Only the first argument is read; any further arguments are ignored.
        String fontSize = (String) args[0];
        return NumberUtils.parse(fontSize) * FontSizeHelper.getCurrentFontSize();
    }
}
