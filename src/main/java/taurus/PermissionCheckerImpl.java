package taurus;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;

/**
 * The private permission checker of Honor devices. The device's own permission switches are not
 * reachable here, so this stands in for them: the notification permission and the alert-window
 * permission are kept as two flags in the app's preferences. A status of 10 means "a target device
 * whose permission is still off", 11 means it is on.
 */
public class PermissionCheckerImpl extends PrivatePermissionChecker {

    private static final String PREFS = "honor_private_permission";
    private static final String KEY_ENABLED = "permission_enabled";
    private static final String KEY_ALERT_WINDOW = "alert_window_granted";

    private static final int STATUS_OFF = 10;
    private static final int STATUS_ON = 11;

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public int queryPermissionStatus(Context context) {
        return prefs(context).getBoolean(KEY_ENABLED, false) ? STATUS_ON : STATUS_OFF;
    }

    @Override
    public PrivatePermissionInfo queryPermissionInfo(Context context) {
        PrivatePermissionInfo info = new PrivatePermissionInfo();
        info.permissionStatus = queryPermissionStatus(context);
        info.alertWindowStatus = prefs(context).getBoolean(KEY_ALERT_WINDOW, false) ? 1 : 0;
        return info;
    }

    @Override
    public int getPermissionState(Context context) {
        return queryPermissionStatus(context);
    }

    @Override
    public void setPermissionEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    @Override
    public int checkAlertWindow(Context context) {
        return prefs(context).getBoolean(KEY_ALERT_WINDOW, false) ? STATUS_ON : STATUS_OFF;
    }

    /** Asks the user with the permission tips dialog; the caller records the answer. */
    @Override
    public void requestAlertWindow(Context context, PermissionAlertCallback callback) {
        showTipsWindow(context, callback);
    }

    @Override
    public void setAlertWindowGranted(Context context, boolean granted) {
        prefs(context).edit().putBoolean(KEY_ALERT_WINDOW, granted).apply();
    }
}
