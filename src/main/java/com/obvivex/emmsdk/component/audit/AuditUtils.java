/*
 * Stores whether the chat audit is on as one boolean under a single key of SharedPreferenceUtil's
 * store, which enableAuditSetting writes and isAuditSettingEnabled reads.
 */
package com.obvivex.emmsdk.component.audit;

import android.content.Context;

import com.obvivex.emmsdk.base.util.SharedPreferenceUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Turns the chat audit on or off as the server's user settings say.
 */
public final class AuditUtils {

    private static final String TAG = "AuditUtils";
    private static final String KEY_AUDIT_ENABLED = "audit_setting_enabled";

    private AuditUtils() {
    }

    public static void enableAuditSetting(Context context, boolean enable) {
        NsLog.d(TAG, "enableAuditSetting " + enable);
        SharedPreferenceUtil.getInstance().putBoolean(KEY_AUDIT_ENABLED, enable);
    }

    public static boolean isAuditSettingEnabled(Context context) {
        // Reads false until enableAuditSetting has run once.
        return SharedPreferenceUtil.getInstance().getBoolean(KEY_AUDIT_ENABLED, false);
    }
}
