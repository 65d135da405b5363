package com.obvivex.emmsdk.helper;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.UsageStatsSettings;
import com.obvivex.emmsdk.component.net.response.info.NextActionInfo;
import com.obvivex.emmsdk.core.task.ActionDispatcher;
import com.obvivex.emmsdk.util.AppConfigUtil;

/**
 * Usage-access state: whether the app may read usage stats, the stored flag, and its report to
 * the server (the device information request carries the UsageStats value).
 */
public final class UsageStatsUtil {

    private UsageStatsUtil() {
    }

    public static boolean hasUsageStatsPermission(Context context) {
        return AppConfigUtil.hasUsageStatsPermission(context);
    }

    /** Stores the flag ("1" granted, anything else not) and reports it. */
    public static void saveUsageStatsFlag(String flag, Context context) {
        UsageStatsSettings.setUsageStatsOpened("1".equals(flag));
        reportUsageStatsStatus(flag, context);
    }

    /** Sends the device information request, whose UsageStats element carries the state. */
    public static void reportUsageStatsStatus(String flag, Context context) {
        UsageStatsSettings.setUsageStatsOpened("1".equals(flag));
        ActionDispatcher.dispatch(context.getApplicationContext(), new NextActionInfo(3002));
    }
}
