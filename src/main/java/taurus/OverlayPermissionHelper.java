/*
 * Checks for and requests the system alert window permission and reports the outcome through a
 * listener. requestOverlayPermission answers true at once when the permission is already held;
 * otherwise it asks the user, reporting a grant as true and both kinds of denial as false.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class OverlayPermissionHelper {
    /**
     * Requests overlay permission if it is not granted yet.
     *
     * @param listener listener will be called when permission flow finished.
     */
    public static void requestOverlayPermission(final Activity activity,
                                                final PermissionCallbacks.OverlayPermissionListener listener) {
        // A null activity returns without calling the listener, so a result is not guaranteed.
        if (activity == null)
            return;

        if (!hasOverlayPermission(activity)) {
            requestOverlayPermissionFromUser(activity, listener);
        } else {
            if (listener != null) {
                listener.onResult(true);
            }
        }
    }

    /**
     * 获取用户对浮框窗口的授权
     *
     * @param activity 页面
     * @param listener 回调
     */
    private static void requestOverlayPermissionFromUser(final Activity activity,
                                                         final PermissionCallbacks.OverlayPermissionListener listener) {
        if (activity == null)
            return;

        // 9000 is the request code passed to the permission manager for this prompt.
        PermissionManager2.requestPermissionsWithCallback(activity,
                9000,
                new String[]{"android.permission.SYSTEM_ALERT_WINDOW"},
                new AbstractPermissionListener() {
                    @Override
                    public void grant() {
                        // 用户授权
                        if (listener != null) {
                            listener.onResult(true);
                        }
                    }

                    @Override
                    public void onDenied() {
                        // 用户拒绝
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }

                    @Override
                    public void onNeverAsk() {
                        // 用户拒绝，并选中不再提示
                        if (listener != null) {
                            listener.onResult(false);
                        }
                    }
                });
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 there is no runtime grant for overlays, so the check returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Android 6.0 以下，默认有系统权限
            return true;
        }
        return PermissionManager2.hasPermissions(context,
                new String[]{"android.permission.SYSTEM_ALERT_WINDOW"});
    }
}
