/*
 * Checks a permission for the current process, uid and package.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.PermissionChecker;

public class SelfPermissionChecker {
    public static int checkPermission(Context context, String permission) {
        // From KitKat up to but excluding M (API 19 to 22) the check goes through AppOpsReflector,
        // which also consults the app op; other levels use the support PermissionChecker. Results
        // are PackageManager or PermissionChecker constants, so callers compare against
        // PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return AppOpsReflector.checkOpPermission(context, permission,
                    Process.myPid(), Process.myUid(), context.getPackageName());
        }

        return PermissionChecker.checkPermission(
                context, permission, Process.myPid(),
                Process.myUid(), context.getPackageName());
    }
}
