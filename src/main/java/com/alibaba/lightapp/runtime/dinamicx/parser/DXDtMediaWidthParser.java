/*
 * Reads the width encoded in a media ID string through MediaIdManager. It returns 0 when the
 * argument is missing, not a string or not a media ID, or when parsing throws.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.laiwang.protocol.media.MediaIdManager;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtMediaWidthParser extends DXFunction {

    private static final String TAG = "DXDtMediaWidthParser";

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        // 0 is the result for every failure path, so a caller cannot tell an invalid input from a
        // media whose width is zero.
        int width = 0;
        try {
            if (args != null && args.length > 0) {
                if (args[0] instanceof String) {
                    String mediaId = (String) args[0];
                    if (MediaIdManager.isMediaIdString(mediaId)) {
                        width = MediaIdManager.transferToMediaIdObj(mediaId).getWidth();
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable, Errors included, is only traced, so template evaluation goes on with
            // the default 0.
            DXLogger.trace(TAG, e.getMessage());
        }
        return width;
    }
}
