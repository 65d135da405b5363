/*
 * Builds an explicit intent for a device maker's permission-manager screen and passes this app's
 * package name as the "packageName" extra.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

/**
 * 华为定制的权限设置页面
 */
public class HuaweiPermissionIntentProvider implements SettingsIntentProvider {
    @Override
    public Intent createSettingsIntent(Context context) {
        return new Intent()
                .setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                .putExtra("packageName", context.getPackageName());
    }
}
