/*
 * Puts key/value pairs, taken from the arguments after the first, into a JSONObject and returns
 * it. The JSONObject is the one passed first, or a new one when the first argument is absent or
 * not a JSONObject.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.fastjson.JSONObject;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtMapAppendParser extends DXFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        JSONObject jsonObject = new JSONObject();
        if (args != null) {
            if (args.length > 0 && args[0] instanceof JSONObject) {
                // The passed object is modified in place.
                jsonObject = (JSONObject) args[0];
            }

            // Odd indexes are keys and each following index is its value. A trailing key with no
            // value is stored with null, and a non-string key skips its whole pair. E.g. (map,
            // "a", 1, "b") puts a=1 and b=null.
            for (int i = 1; i < args.length; i+=2) {
                if (args[i] instanceof String) {
                    Object param = null;
                    if (i + 1 < args.length) {
                        param = args[i + 1];
                    }
                    jsonObject.put((String) args[i], param);
                }
            }
        }

        return jsonObject;
    }
}
