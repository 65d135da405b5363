package com.obvivex.emmsdk.module.push;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

/**
 * Marks stored fence policy rules as in force or not. A rule row is found by its DATA, the policy
 * rule JSON it was stored with.
 */
public class PolicyStateManager {

    private static final String TAG = "PolicyStateManager";
    private static PolicyStateManager instance;

    private final Context context;

    private PolicyStateManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PolicyStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PolicyStateManager(context);
        }
        return instance;
    }

    /** Sets ACTIVED of the rule rows holding policyRuleJSON; returns how many rows changed. */
    public int setPolicyEnabled(String policyRuleJSON, boolean enabled) {
        if (TextUtils.isEmpty(policyRuleJSON)) {
            return 0;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("ACTIVED", enabled ? 1 : 0);
            int count = context.getContentResolver().update(ProviderUris.policyRuleUri, values,
                    "DATA=?", new String[]{policyRuleJSON});
            NsLog.d(TAG, "setPolicyEnabled " + enabled + ", rows:" + count);
            return count;
        } catch (Exception e) {
            NsLog.e(TAG, "setPolicyEnabled exception:" + e);
            return 0;
        }
    }
}
