/*
 * Chooses between a light-mode value (first argument) and a dark-mode value (second argument)
 * using ThemeHelper.isInDarkMode().
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;

import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtDarkModeParser extends DXFunction {

    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        // With null or empty args, the args reference itself (null or the empty array) is what
        // gets returned.
        Object result = args;
        if (args != null && args.length > 0) {
            // A single value is used whatever the result of ThemeHelper.isInDarkMode().
            if (args.length < 2) {
                result = args[0];
            } else {
                result = ThemeHelper.isInDarkMode() ? args[1] : args[0];
            }
        }
        return result;
    }
}
