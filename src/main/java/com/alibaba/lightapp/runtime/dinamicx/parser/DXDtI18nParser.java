/*
 * Picks one of several localized values by the device locale, with the argument positions given in
 * the Javadoc table. When the gray-release switch is on, up to seven slots are honoured; otherwise
 * only slots 0 to 2 are. Null is returned when no arguments are passed.
 */
package com.alibaba.lightapp.runtime.dinamicx.parser;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;
import com.alibaba.lightapp.runtime.feature.RuntimeGrayReleaseManager;

import java.util.Arrays;
import java.util.Locale;

import taurus.ActivityUtils;
import taurus.DXEvalContext;
import taurus.DXFunction;

public class DXDtI18nParser extends DXFunction {

    private static final String TAG = "DXDtI18nParser";

    /**
     * return ret :
     * 0 -- chinese(simplified)
     * 1 -- traditional(taiwan) or hongkong
     * 2 -- is english, other(country)
     * 3 -- is japanese
     * 4 -- is korean
     * 5 -- is german
     * 6 -- is french
     *
     * @param args arguments evaluated from expression
     */
    @Override
    public Object evalWithArgs(Object[] args, DXEvalContext context) {
        if (args != null && args.length >= 1) {
            // With the switch on, a locale selects its slot only when enough arguments exist to
            // reach that index. Otherwise it falls through to the fallback below.
            if (RuntimeGrayReleaseManager.getInstance().isGrayOpen("ga_508x_dt_i18n_parser_seven_lang_android")) {
                int ret = -1;
                if (ActivityUtils.isZhCn()) {
                    ret = 0;
                } else if ((ActivityUtils.isTaiwan() || ActivityUtils.isHongKong()) && args.length > 1) {
                    ret = 1;
                } else if (ActivityUtils.isJa() && args.length > 3) {
                    ret = 3;
                } else if (ActivityUtils.isKo() && args.length > 4) {
                    ret = 4;
                } else if (ActivityUtils.isDe() && args.length > 5) {
                    ret = 5;
                } else if (ActivityUtils.isFr() && args.length > 6) {
                    ret = 6;
                }
                // Fallback is slot 2 when it exists, else slot 0. E.g. a Japanese locale with
                // three arguments fails the length check for slot 3, leaves ret at -1, and ends at
                // slot 2. A Taiwan locale with one argument ends at slot 0.
                if (-1 == ret) {
                    if (args.length > 2) {
                        ret = 2;
                    } else {
                        ret = 0;
                    }
                }
                DXLogger.trace(TAG, "ret index =" , ret , ", params.length =" , args.length, ", lang =" , Locale.getDefault().getLanguage());
                return args[ret];
            } else {
                // Switch off: Taiwan and Hong Kong take slot 1 whenever at least two arguments are
                // present.
                if ((ActivityUtils.isTaiwan() || ActivityUtils.isHongKong()) && args.length > 1) {
                    DXLogger.trace(TAG, "is traditional, params =", Arrays.toString(args));
                    return args[1];
                }
                if (ActivityUtils.isEnglish() || ActivityUtils.isTaiwan() || ActivityUtils.isHongKong() || args.length <= 2) {
                    DXLogger.trace(TAG, "ret chinese, params =", Arrays.toString(args));
                    return args[0];
                }
                // Reached only with three or more arguments and a locale none of the checks above
                // matched. E.g. a Japanese locale with three arguments returns slot 2 here.
                DXLogger.trace(TAG, "is english, params =", Arrays.toString(args));
                return args[2];
            }
        }
        return null;
    }
}
