/*
 * Reports whether a function with the given name is registered in the evaluation context's
 * function registry. This lets templates test for a function before calling it. A missing
 * argument, a non-string name, a null context or a null registry all yield FALSE.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import taurus.DXEvalContext;
import taurus.DXFunction;
import taurus.DXFunctionInfo;
import taurus.DXKeys;
import taurus.DXRegistry;

public class DXParserAvailableParser extends DXFunction {

    private static final String TAG = "DXParserAvailableParser";

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args == null || args.length < 1) {
            DXLogger.traceE(TAG, "param null", (args == null ? "null" : args.length));
            return Boolean.FALSE;
        }
        if (!(args[0] instanceof String)) {
            return Boolean.FALSE;
        }
        if (context == null) {
            return Boolean.FALSE;
        }
        String name = (String) args[0];
        DXRegistry<DXFunctionInfo> parsers = context.getFunctions();
        if (parsers == null) {
            return Boolean.FALSE;
        }
        // The name is turned into a key with DXKeys.toKey before lookup, so the registry is
        // queried with that key and not the raw string.
        DXFunctionInfo parser = parsers.get(DXKeys.toKey(name));
        if (parser == null) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }
}
