/*
 * Returns the server timestamp from ActivityUtils, ignoring every argument and the evaluation
 * context.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import taurus.ActivityUtils;
import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtServerTimeStampParser extends DXFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        return ActivityUtils.getServerTimeStamp();
    }
}
