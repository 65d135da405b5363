package com.obvivex.emmsdk.device;

import android.content.Context;

import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.control.admin.DeviceAdminHelper;

/**
 * Coolpad devices get the password policy by opening the system's set-password screen at once,
 * instead of the delayed setpwd check the other devices use.
 */
public class CoolpadPasswordHelper {

    public static void applyPasswordPolicy(Context context) {
        NsLog.d("CoolpadPasswordHelper", "open set password screen");
        DeviceAdminHelper.getInstance(context).openSetPasswordScreen();
    }
}
