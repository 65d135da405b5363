/*
 * Shows a toast that names denied permissions. PermissionMessageResolver turns the array into
 * text, which fills the denied-message format string. A null context, or a null or empty array,
 * shows nothing.
 */
package taurus;

import android.content.Context;

import taurus.AppResources13.StringResources;

/**
 * 提示权限未被授予
 */
public class PermissionDeniedNotifier {

    public static void showPermissionDenied(Context context, String[] permissions) {
        if (context == null || permissions == null || permissions.length <= 0) {
            return;
        }

        String permissionTip = PermissionMessageResolver.getDeniedMessage(context, permissions);

        String message = context.getString(StringResources.dt_permission_denied_message, permissionTip);
        ToastHelper2.showToast(context, message);
    }
}
