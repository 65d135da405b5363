/*
 * Picks the package name used as the system's SMS app by scanning the receivers of the SMS_DELIVER
 * broadcast, with a fixed package name as fallback.
 */
package com.obvivex.emmsdk.util;

import com.obvivex.emmsdk.sdk.SafeSdk;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obvivex.emmsdk.dgeb.EmmSdk;

import java.util.List;

public class DefaultSmsPackageUtil {

    private static final String DEFAULT_SMS_PACKAGE = "com.android.mms";
    /**
     * 获取系统默认短信包名所需方法
     */
    public static String getDefaultSmsPackage() {
        // Returned when the query gives nothing or no receiver matches the test below.
        String defaultSmsPackage = DEFAULT_SMS_PACKAGE;
        int connectorStatus = SafeSdk.DEFAULT_MODE;
        PackageManager pm = EmmSdk.appContext.getPackageManager();
        Intent smsDeliverIntent= new Intent("android.provider.Telephony.SMS_DELIVER");
        List<ResolveInfo> reslvers = pm.queryBroadcastReceivers(smsDeliverIntent, PackageManager.GET_INTENT_FILTERS);
        if (reslvers != null && reslvers.size() > 0){
            for (ResolveInfo info : reslvers){
                // The first receiver whose package name contains "android" wins, for example
                // "com.android.messaging". Order is whatever the package manager returns, and a
                // package without "android" in its name is never chosen even if it handles the
                // broadcast.
                if (info != null && info.activityInfo != null && info.activityInfo.packageName != null && info.activityInfo.packageName.contains("android")){
                    defaultSmsPackage = info.activityInfo.packageName;
                    break;
                }
            }
        }
        return defaultSmsPackage;
    }
}
