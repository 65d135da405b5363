package com.obvivex.emmsdk.policy.admin;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import com.nq.mdm.receiver.DeviceManagerReceiver;
import com.obvivex.emmsdk.consts.NsLog;

/**
 * Applies restrictions through this app's own device admin component as platform user
 * restrictions. They take effect only while the app is device or profile owner; otherwise the
 * platform refuses them and the call reports false.
 */
public class AdminPolicyManager {

    private static final String TAG = "AdminPolicyManager";
    private static volatile AdminPolicyManager instance;
    private final Context context;
    private final DevicePolicyManager dpm;

    private AdminPolicyManager(Context context) {
        this.context = context.getApplicationContext();
        this.dpm = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static AdminPolicyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdminPolicyManager.class) {
                if (instance == null) {
                    instance = new AdminPolicyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The admin component of this app, or null while it is not an active device admin.
     */
    public ComponentName getAdminComponent() {
        ComponentName admin = new ComponentName(context, DeviceManagerReceiver.class);
        if (dpm != null && dpm.isAdminActive(admin)) {
            return admin;
        }
        return null;
    }

    public boolean restrictSmsIn(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_SMS, restrict);
    }

    public boolean restrictSmsOut(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_SMS, restrict);
    }

    public boolean restrictUsbData(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, restrict);
    }

    public boolean restrictUsbMtp(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, restrict);
    }

    public boolean restrictUsbOtg(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, restrict);
    }

    public boolean restrictCallOut(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_OUTGOING_CALLS, restrict);
    }

    public boolean restrictSdCard(boolean restrict) {
        return setRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, restrict);
    }

    /**
     * The platform has no user restriction for incoming calls, so this is only logged.
     */
    public boolean restrictPhoneCallIn(boolean restrict) {
        NsLog.d(TAG, "restrictPhoneCallIn not supported by the platform, restrict = " + restrict);
        return false;
    }

    private boolean setRestriction(String key, boolean restrict) {
        ComponentName admin = getAdminComponent();
        if (admin == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        try {
            if (restrict) {
                dpm.addUserRestriction(admin, key);
            } else {
                dpm.clearUserRestriction(admin, key);
            }
            return true;
        } catch (SecurityException e) {
            NsLog.e(TAG, "setRestriction " + key + " exception:" + e);
            return false;
        }
    }
}
