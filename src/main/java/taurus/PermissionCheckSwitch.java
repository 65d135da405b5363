/*
 * Reads feature switches that decide whether permission checks run.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 权限校验灰度
 * 基础权限校验只生效于targetSdkVersion不小于23的应用
 */
public class PermissionCheckSwitch {

    /**
     * 是否打开基础权限校验灰度
     */
    public static boolean isNecessaryCheckEnabled(Context context) {
        // Runtime permissions need both the app's target SDK and the device at API 23 (M) or
        // above; anything lower returns false without reading the switch.
        if (CompatUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return FeatureSwitch3.isFeatureOpen("necessary_permission_check_enabled");
        }
        return false;
    }

    /**
     * 是否打开其他权限校验灰度
     */
    public static boolean isPermissionCheckEnabled(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        if (!FeatureSwitch3.isFeatureOpen("permission_check_enabled")){
            return false;
        }

        // All three switches must be open. For a permission P on a device with manufacturer M
        // running SDK 28, the keys are "permission_check_enabled", "P_v2_M" and "P-v2-28".
        if (!FeatureSwitch3.isFeatureOpen(permission + "_v2_" + Build.MANUFACTURER)) {
            return false;
        }

        if (!FeatureSwitch3.isFeatureOpen(permission + "-v2-" + Build.VERSION.SDK_INT)) {
            return false;
        }
        return true;
    }
}
