/*
 * Checks whether the app holds a permission, choosing the checking route by API level, device and
 * permission. hasPermission returns true for missing input or when PermissionCheckSwitch disables
 * the check, sends three special permissions to PermissionManager2 on M and later, routes devices
 * matched by isXiaomiAndroid6 through an app-op check, and sends everything else to
 * SelfPermissionChecker. A table of minimum API levels backs isSdkSupported.
 */
package taurus;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;

public class PermissionUtils2 {

    /**
     * Maps a permission name to the first API level that defines it; permissions absent from the
     * map are treated as available on every level.
     */
    private static final SimpleArrayMap<String, Integer> permissionMinSdk = new SimpleArrayMap<String, Integer>();

    static {
        // Permissions in API 9.
        permissionMinSdk.put("android.permission.USE_SIP", Build.VERSION_CODES.GINGERBREAD);

        // Permissions in API 14.
        permissionMinSdk.put("com.android.voicemail.permission.ADD_VOICEMAIL", Build.VERSION_CODES.ICE_CREAM_SANDWICH);

        // Permissions in API 16.
        permissionMinSdk.put("android.permission.READ_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        permissionMinSdk.put("android.permission.WRITE_CALL_LOG", Build.VERSION_CODES.JELLY_BEAN);
        permissionMinSdk.put("android.permission.READ_EXTERNAL_STORAGE", Build.VERSION_CODES.JELLY_BEAN);

        // Permissions in API 20
        permissionMinSdk.put("android.permission.BODY_SENSORS", Build.VERSION_CODES.KITKAT_WATCH);
    }

    /**
     * check if the sdk is supported
     */
    public static boolean isSdkSupported(String permission) {
        // For example READ_CALL_LOG on API 15 gives false because its entry is JELLY_BEAN, and an
        // unlisted permission gives true.
        Integer api = permissionMinSdk.get(permission);
        if (api == null) {
            return true;
        }

        return Build.VERSION.SDK_INT >= api;
    }

    /**
     * check if the permission has been allowed
     */
    public static boolean hasPermission(Context context, String permission) {
        // Missing input is treated as granted, so a null or empty name never reads as denied.
        if (context == null || TextUtils.isEmpty(permission)) {
            return true; // default return true
        }

        if (!PermissionCheckSwitch.isPermissionCheckEnabled(context, permission)) {
            return true;
        }

        // These three permissions are not ordinary runtime grants, so each is answered by its own
        // PermissionManager2 check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (permission) {
                case Manifest.permission.WRITE_SETTINGS:
                    return PermissionManager2.canWriteSettings(context);
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    return PermissionManager2.canDrawOverlays(context);
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    return PermissionManager2.canInstallPackages(context);
            }
        }

        if (CompatUtils.isXiaomiAndroid6()) {
            return hasAppOpsPermission(context, permission);
        } else {
            try {
                // A RuntimeException from the checker is logged and the method falls through to
                // false.
                int result = SelfPermissionChecker.checkPermission(context, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                PermissionLogger3.logError("hasSelfPermission, error=" +e.getMessage());
            }
        }
        return false;
    }

    /**
     * 采用appops强制检测
     */
    private static boolean hasAppOpsPermission(Context context, String permission) {
        // The runtime grant must hold first; only then is the app op consulted, and a denied
        // runtime grant returns false without it.
        int result = ActivityCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOps != null) {
                    // Without an op name for the permission the method returns false.
                    String op = AppOpsManager.permissionToOp(permission);
                    if (!TextUtils.isEmpty(op)) {
                        int type = appOps.checkOp(op, Process.myUid(), context.getPackageName());
                        switch (type) {
                            case AppOpsManager.MODE_ALLOWED:    //exec op success
                                return true;
                            // Mode 4 counts as allowed only for apps targeting below M; otherwise
                            // it falls out of the switch to false, as every other mode does.
                            case 4:    // AppOpsManager.MODE_FOREGROUND
                                if (CompatUtils.getTargetSdkVersion(context) < Build.VERSION_CODES.M) {
                                    return true;
                                }
                        }
                    }
                }
                return false;
            } catch (Throwable ignore) {
                // Any exception from the app-op lookup counts as granted.
                return true;
            }
        }
        return false;
    }

    public static String formatPermissions(String[] permissions) {
        // {"a","b"} gives "[a][b]"; null or empty input gives "empty".
        if (permissions != null && permissions.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String permission : permissions) {
                builder.append("[").append(permission).append("]");
            }
            return builder.toString();
        }
        return "empty";
    }

}
