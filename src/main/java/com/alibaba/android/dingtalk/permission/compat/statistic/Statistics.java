/*
 * Writes permission events to PermissionLogger3 as one text line holding the event type, the
 * permission array, and the fragment or context.
 */
package com.alibaba.android.dingtalk.permission.compat.statistic;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.Arrays;

import taurus.PermissionLogger3;

public class Statistics {

    public enum Type {
        /**
         * Every type, grant included, is written through logError, the only level used here.
         */
        requestPermissions, hasSelfPermissions, showRation, grant, onDenied, onNeverAsk;
    }

    public static void logPermission(Fragment fragment, String[] permissions, Type type){
        PermissionLogger3.logError("Permission type=" + type + ", permissions=" + Arrays.toString(permissions) + ", fragment=" + fragment);
    }

    public static void logPermission(Context context, String[] permissions, Type type){
        PermissionLogger3.logError("Permission type=" + type + ", permissions=" + Arrays.toString(permissions) + ", context=" + context);
    }
}
