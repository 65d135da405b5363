package com.obvivex.emmsdk.policy.util;

import android.content.Context;

import com.obvivex.emmsdk.base.spInfo.DeviceInfo;
import com.obvivex.emmsdk.base.spInfo.UserSettings;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;
import com.obvivex.emmsdk.core.strategy.violation.ViolationHandlerUtil;

/**
 * The device's local state when it leaves management.
 */
public final class DeviceStatusUtil {

    private DeviceStatusUtil() {
    }

    /**
     * Clears what the device keeps of its management: with clearRegistration the registration and
     * login are forgotten; without retainData the app's data is deleted; with factoryReset the
     * device is wiped as well.
     */
    public static void clearDeviceData(Context context, boolean retainData, boolean clearRegistration,
                                       boolean factoryReset) {
        NsLog.d("DeviceStatusUtil", "clearDeviceData retain:" + retainData + " registration:" + clearRegistration
                + " factoryReset:" + factoryReset);
        if (clearRegistration) {
            DeviceInfo.setRegisterDiviceComplete(false);
            UserSettings.setHasLoggedIn(false);
        }
        if (factoryReset) {
            DeviceAdminHelper.getInstance(context).factoryReset(true);
            return;
        }
        if (!retainData) {
            ViolationHandlerUtil.clearData(context);
        }
    }
}
