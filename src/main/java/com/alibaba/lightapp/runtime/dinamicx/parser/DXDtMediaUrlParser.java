/*
 * Converts a media ID string into a URL with MediaUrlResolver2. It returns the empty string when
 * the first argument is missing or not a string.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import taurus.MediaUrlResolver2;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtMediaUrlParser extends DXFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args != null && args.length > 0 && args[0] instanceof String) {
            String mediaId = (String) args[0];
            return MediaUrlResolver2.mediaIdToUrl(mediaId);
        }
        return "";
    }
}
