/*
 * Builds an explicit intent for a device maker's safety-center permission screen and passes this
 * app's package name as the "packageName" extra.
 */
package taurus;

import android.content.Context;
import android.content.Intent;

/**
 * OPPO定制的权限设置页面
 */
public class OppoPermissionIntentProvider implements SettingsIntentProvider {
    @Override
    public Intent createSettingsIntent(Context context) {
        return new Intent()
                .setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity")
                .putExtra("packageName", context.getPackageName());
    }
}
