package app.watermark;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import sandbox.core.util.common.Logger2;
import sandbox.sdk.core.util.ConfigStore;

/**
 * The SDK's in-process receiver (registered by init with LocalBroadcastManager): a new policy
 * from the EMM with the user it is for, new share URLs, the user's phone number, and the order to
 * drop the local policy copy.
 */
public class SandboxReceiver extends BroadcastReceiver {

    private static final String TAG = "SandboxReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.d(TAG, "===onReceive===" + action);
        if ("com.nq.sandbox.config".equals(action)) {
            putIfSet("login_id", intent.getStringExtra("loginId"));
            putIfSet("common_name_key", intent.getStringExtra("commonName"));
            putIfSet("sandbox_user_profile_num", intent.getStringExtra("user_profile_phone_num"));
            String config = intent.getStringExtra("KEY_SANDBOX_CONFIG");
            if (!TextUtils.isEmpty(config)) {
                SandboxConfigManager.saveConfig2Local(context, config);
                SandboxConfigManager.executeConfig(config, false);
            }
        } else if ("com.nq.sandbox.share_urls".equals(action)) {
            // Sent as a list's text, "[a, b]"; kept as "a,b", the form checkUrl splits.
            String urls = intent.getStringExtra("KEY_SENSITIVE_URLS");
            if (urls != null) {
                SandboxConfigManager.writeBytesToFile(context,
                        urls.replace("[", "").replace("]", "").replace(" ", "").getBytes(), "sandboxShareUrls.cfg");
            }
        } else if ("com.nq.sandbox.phone.last.num".equals(action)) {
            putIfSet("sandbox_user_profile_num", intent.getStringExtra("user_profile_phone_num"));
        } else if ("com.nq.sandbox.clear.local.config".equals(action)) {
            SandboxConfigManager.clearLocalConfig(context);
            SandboxConfigManager.clearLocalShareUrls(context);
        }
    }

    private static void putIfSet(String key, String value) {
        if (value != null) {
            ConfigStore.getInstance().put(key, value);
        }
    }
}
