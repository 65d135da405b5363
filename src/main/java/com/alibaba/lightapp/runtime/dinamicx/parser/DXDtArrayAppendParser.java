/*
 * Appends every argument after the first to a JSONArray and returns it. The JSONArray is the one
 * passed first, or a new empty one when the first argument is absent or not a JSONArray.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.fastjson.JSONArray;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtArrayAppendParser extends DXFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        JSONArray jsonArray = new JSONArray();
        if (args != null) {
            if (args.length > 0 && args[0] instanceof JSONArray) {
                // The caller's array is modified in place, so the caller's own reference sees the
                // appended items.
                jsonArray = (JSONArray) args[0];
            }
            // The loop starts at 1 even when args[0] was not an array, so a non-array first
            // argument is dropped rather than appended.
            for (int i = 1; i < args.length; i++) {
                jsonArray.add(args[i]);
            }
        }
        return jsonArray;
    }
}
