/*
 * Decides whether the calling app really holds a permission when a runtime grant can still be
 * overridden by an app op. checkOpPermission first asks the Context, then maps the permission to
 * an op code through getOpCode and asks checkOpReflectively for that op's mode. Both helpers use
 * reflection on hidden AppOpsManager members and fall back to a permissive answer when reflection
 * fails or the API level is below KitKat.
 */
package taurus;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class AppOpsReflector {
    /**
     * The result is PERMISSION_DENIED when the plain check fails or no package owns the uid,
     * PERMISSION_DENIED_APP_OP when the op mode is anything but MODE_ALLOWED, and
     * PERMISSION_GRANTED otherwise, including when the permission has no op.
     */
    static int checkOpPermission(Context context, String permission, int pid, int uid, String pkg) {
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        int opCode = getOpCode(permission);
        if (opCode == -1) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (pkg == null) {
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            // With a null package name the first package registered for the uid is used, because
            // the op check needs a package.
            pkg = packages[0];
        }
        int opCheckResult = checkOpReflectively(context, uid, opCode, pkg);
        if (opCheckResult != AppOpsManager.MODE_ALLOWED) {
            return PermissionChecker.PERMISSION_DENIED_APP_OP;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    private static int getOpCode(String permission) {
        // The op code is the index of the permission inside the hidden sOpPerms array; -1 remains
        // when nothing matches or the field cannot be read.
        int opCode = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Field f = AppOpsManager.class.getDeclaredField("sOpPerms");
                f.setAccessible(true);
                String[] ops = (String[]) f.get(null);
                if (ops != null) {
                    for (int i = 0; i < ops.length; i++) {
                        if (TextUtils.equals(ops[i], permission)) {
                            opCode = i;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return opCode;
    }

    private static int checkOpReflectively(Context context, int uid, int op, String pkg) {
        // Starting at MODE_ALLOWED means a failed reflective call leaves the op treated as
        // allowed.
        int ret = AppOpsManager.MODE_ALLOWED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method m = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                m.setAccessible(true);
                ret = (Integer) m.invoke(opsManager, op, uid, pkg);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }
}
