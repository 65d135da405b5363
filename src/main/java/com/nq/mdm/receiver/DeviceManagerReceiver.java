package com.nq.mdm.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator component of the EMM SDK: the policy code activates it, checks it is
 * active and names it to DevicePolicyManager as the admin of the policies it sets.
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver {
    public static final int isRemoveDeviceActive = 0;
}
