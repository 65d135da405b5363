package com.obvivex.emmsdk.core.policy.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.model.PushDeviceViolationModel;
import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * The pushed device policy's system version rule: the device violates it when its Android version
 * is below the policy's androidSysVer. No minimum set means no violation.
 */
public class SystemVersionViolationHandler extends ViolationHandler {

    public SystemVersionViolationHandler(Context context, PushDeviceViolationModel pushDeviceViolationModel) {
        super(context, pushDeviceViolationModel);
    }

    @Override
    public boolean isViolated() {
        String requiredVersion = violationModel.androidSysVer;
        if (TextUtils.isEmpty(requiredVersion)) {
            return false;
        }
        // Keeps the leading run of digits and dots of the release name.
        String release = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
        StringBuilder currentVersion = new StringBuilder();
        for (int i = 0; i < release.length(); i++) {
            char c = release.charAt(i);
            if (Character.isDigit(c) || c == '.') {
                currentVersion.append(c);
            } else {
                break;
            }
        }
        boolean violated = DeviceUtil.compareVersion(currentVersion.toString(), requiredVersion) == -1;
        NsLog.d("SystemVersionViolation", "required:" + requiredVersion + ", current:" + currentVersion + ", violated:" + violated);
        return violated;
    }
}
