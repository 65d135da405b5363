package com.obvivex.emmsdk.strategy;

import android.content.Context;

import com.obvivex.emmsdk.util.StrategyUtil;

/**
 * Re-runs the compliance checks whose outcome depends on the user's vacation state: the app
 * black/white list rules (301, 302) and the required-app rule (303), which StrategyUtil suspends
 * while the user is on vacation.
 */
public class StrategyHelper {

    public static void refresh(Context context) {
        StrategyUtil.checkViolations(context, 301);
        StrategyUtil.checkViolations(context, 302);
        StrategyUtil.checkViolations(context, 303);
    }
}
