package com.obvivex.emmsdk.manager.app;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.consts.ProviderUris;

/**
 * The app policies kept in the SDK's provider.
 */
public final class AppPolicyHelper {

    private AppPolicyHelper() {
    }

    /** Deletes every stored app policy row. */
    public static void clear(Context context) {
        try {
            int rows = context.getContentResolver().delete(ProviderUris.appPolicyUri, null, null);
            NsLog.d("AppPolicyHelper", "cleared app policies: " + rows);
        } catch (Exception e) {
            NsLog.e("AppPolicyHelper", "clear app policies failed: " + e);
        }
    }
}
