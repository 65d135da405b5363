package com.obvivex.emmsdk.module.push.google;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.impl.deviceowner.DeviceOwnerManagerImpl;

import org.json.JSONObject;

/**
 * The Google system update policy (googleAndroidUpdate): type 1 installs updates automatically,
 * 2 installs them in a daily window (start and end in minutes after midnight), 3 postpones them;
 * anything else clears the policy.
 */
public class GoogleUpdateProcessor {

    private static final String TAG = "GoogleUpdateProcessor";

    private final Context context;

    public GoogleUpdateProcessor(Context context) {
        this.context = context;
    }

    public static class UpdateConfig {
        public int type;
        public int startTime;
        public int endTime;
    }

    /** Null when the text is empty or not a JSON object. */
    public UpdateConfig parseUpdateConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            UpdateConfig config = new UpdateConfig();
            config.type = object.optInt("type", 0);
            config.startTime = object.optInt("startTime", 0);
            config.endTime = object.optInt("endTime", 0);
            return config;
        } catch (Exception e) {
            NsLog.e(TAG, "parse update config failed: " + e);
            return null;
        }
    }

    /** Sets the policy as device owner (API 23 and later); a null config clears it. */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean applyUpdateConfig(UpdateConfig config) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        DeviceOwnerManagerImpl owner = DeviceOwnerManagerImpl.getInstance();
        if (!owner.isDeviceOrProfileOwnerApp(context)) {
            return false;
        }
        SystemUpdatePolicy policy = null;
        if (config != null) {
            if (config.type == 1) {
                policy = SystemUpdatePolicy.createAutomaticInstallPolicy();
            } else if (config.type == 2) {
                policy = SystemUpdatePolicy.createWindowedInstallPolicy(config.startTime, config.endTime);
            } else if (config.type == 3) {
                policy = SystemUpdatePolicy.createPostponeInstallPolicy();
            }
        }
        try {
            DevicePolicyManager dpm = owner.getDevicePolicyManager(context);
            ComponentName admin = owner.getAdminComponent(context);
            dpm.setSystemUpdatePolicy(admin, policy);
            return true;
        } catch (Exception e) {
            NsLog.e(TAG, "apply update config failed: " + e);
            return false;
        }
    }
}
