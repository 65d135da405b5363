/*
 * Decides whether the app may start activities over the lock screen, using a check that depends on
 * the device's ROM family. One family is checked with an app-op query, another through a content
 * provider, and a third through the overlay permission. Each check yields an int, where 0 means
 * allowed. Other devices, and API levels below KITKAT, count as allowed. The chosen ROM and the
 * result are logged.
 */
package taurus;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.alibaba.doraemon.utils.IOUtils;

import java.lang.reflect.Method;

public class LockScreenPermissionUtil {

    public static boolean canStartWhenLocked(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        // Stays 0, meaning allowed, unless a ROM branch below sets it.
        int result = 0;
        String rom = "General";
        //小米
        if (DeviceUtil2.isXiaomi() || DeviceUtil2.isMiui()) {
            rom = "MIUI_" + DeviceUtil2.getRomVersion();
            // AppOpsManager.MODE_ALLOWED is 0, so any other mode returned here means not allowed.
            result = checkAppOpPermission(context, 10020);
        }
        //vivo
        else if (DeviceUtil2.isVivo()) {
            rom = "VIVO_" + DeviceUtil2.getRomVersion();
            result = checkUriPermission(context, Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"));
        }
        //oppo 进一步判断是否开启弹框权限
        else if (DeviceUtil2.isOppo()) {
            rom = "OPPO_" + DeviceUtil2.getRomVersion();
            if (!hasOverlayPermission(context)) {
                // Lacking the overlay permission counts as not allowed.
                result = 1;
            }
        }

        MeetingLogger.logInfo("MeetingPermissionUtil", "canStartWhenLockedStrictly, rom:" + rom + ", result: " + result);
        return result == 0;
    }

    private static boolean hasOverlayPermission(Context context) {
        try {
            // Any error while checking counts as not having the permission.
            return PermissionManager2.hasPermissions(context, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    private static int checkAppOpPermission(Context context, int permission) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int result = AppOpsManager.MODE_ALLOWED;
        if (manager != null) {
            try {
                // checkOpNoThrow is found by reflection and called with an int op code. If the
                // lookup or the call fails, the op is treated as allowed, as it is when the
                // service is missing.
                Method checkOpNoThrowMethod = manager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
                result = (int) checkOpNoThrowMethod.invoke(manager, permission, android.os.Process.myUid(), context.getPackageName());
            } catch (Exception e) {
                MeetingLogger.logError("MeetingPermissionUtil", "checkPermissionByAppOps failed, permission: " + permission + "; errorMsg: " + e.getMessage());
                return AppOpsManager.MODE_ALLOWED;
            }

        }
        return result;
    }

    private static int checkUriPermission(Context context, Uri uri) {
        Cursor cursor = null;
        int result = 0;
        try {
            // Queries the provider row for this package, and its currentstate column becomes the
            // result. A missing row or any error leaves 0, which the caller reads as allowed. The
            // cursor is closed in finally on every path.
            cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{context.getPackageName()}, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("currentstate"));
            }
        } catch (Throwable throwable) {
            MeetingLogger.logError("MeetingPermissionUtil", "checkPermissionByUri failed, uri: " + uri + "; errorMsg: " + throwable.getMessage());
        } finally {
            IOUtils.close(cursor);
        }
        return result;
    }
}
