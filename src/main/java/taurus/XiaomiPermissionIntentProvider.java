/*
 * Chooses a vendor security-app permission screen by a UI version number read from a system
 * property. Below 6 it returns no intent, 6 and 7 get the app-permissions editor, and 8 and above
 * get the permissions editor with an explicit action.
 */
package taurus;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 小米定制的权限设置页面
 */
public class XiaomiPermissionIntentProvider implements SettingsIntentProvider {
    @Override
    public Intent createSettingsIntent(Context context) {
        int miuiVersion = getMiuiVersion();
        if (miuiVersion < 6) { //非MIUI
            return null;
        } else if (miuiVersion == 6 || miuiVersion == 7) { //MIUI6/7
            return createAppPermissionsIntent(context);
        } else { //MIUI8及以上
            return createPermissionsEditorIntent(context);
        }
    }

    /**
     * Drops the first character and parses the rest, so a value like "V9" gives 9. A missing or
     * empty property, or any parse error, leaves -1, and createSettingsIntent then returns null.
     */
    private static int getMiuiVersion() {
        int version = -1;
        try {
            String miuiVersionName = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(miuiVersionName)) {
                version = Integer.parseInt(miuiVersionName.substring(1));
            }
        } catch (Throwable throwable) {}
        return version;
    }

    private Intent createAppPermissionsIntent(Context context) {
        return new Intent()
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                .putExtra("extra_pkgname", context.getPackageName());
    }

    private Intent createPermissionsEditorIntent(Context context) {
        return new Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", context.getPackageName());
    }
}
