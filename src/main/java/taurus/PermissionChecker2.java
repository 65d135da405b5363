package taurus;

import android.content.Context;

import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;

/**
 * Device-specific private permission service (notification and alert-window permissions),
 * registered by PrivatePermissionKitActivator.
 */
public interface PermissionChecker2 {

    /**
     * Checks the permission, shows the tips dialog where needed, and reports the status.
     */
    void checkPermission(Context context, PermissionCallback callback);

    void showTipsWindow(Context context, PermissionAlertCallback callback);

    int queryPermissionStatus(Context context);

    PrivatePermissionInfo queryPermissionInfo(Context context);

    int getPermissionState(Context context);

    void setPermissionEnabled(Context context, boolean enabled);

    int checkAlertWindow(Context context);

    void requestAlertWindow(Context context, PermissionAlertCallback callback);

    void setAlertWindowGranted(Context context, boolean granted);
}
