/*
 * Returns TRUE when the application version from MiniDXWidgetUtil is equal to or newer than the
 * version string given first. The comparison uses StringHelper.compareVersion; a missing or
 * non-string argument yields FALSE.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.miniapp.util.StringHelper;
import com.alibaba.lightapp.runtime.miniwidget.dx.MiniDXWidgetUtil;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXVersionEqualOrNewerThanParser extends DXFunction {

    private static final String TAG = "DXVersionEqualOrNewerThanParser";

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args == null || args.length < 1) {
            DXLogger.traceE(TAG, "param null", (args == null ? "null" : args.length));
            return Boolean.FALSE;
        }
        if (!(args[0] instanceof String)) {
            return Boolean.FALSE;
        }
        String version = (String) args[0];
        String appVersion = MiniDXWidgetUtil.getDDApplicationVersion();
        // Only a negative comparison result, meaning the app version orders before the required
        // one, gives FALSE. Zero (equal versions) and positive results both fall through to TRUE.
        if (StringHelper.compareVersion(appVersion, version) < 0) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
