/*
 * Static entry points for Android runtime permissions: requesting them with result callbacks,
 * checking whether they are held or were granted, deciding on rationale, and querying special
 * access such as overlays, settings writes and package installs. Requests go through
 * PermissionRequester2, with a new PermissionReasonDisplay2 as event listener unless the caller
 * passes one. Checks combine platform calls, PermissionUtils2 and the app's target SDK from
 * CompatUtils. Notices for denied permissions go to helper classes chosen by the device's API
 * level, and event logging goes through an optional static PermissionLogger2.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.alibaba.android.dingtalk.permission.compat.statistic.Statistics;

public class PermissionManager2 {
    /**
     * Optional sink for logPermission; while it is null, logging does nothing.
     */
    private static PermissionLogger2 permissionLogger;

    private PermissionManager2() {
    }

    /**
     * Each request gets a new PermissionReasonDisplay2 as its event listener.
     */
    public static void requestPermissionsWithCallback(Fragment fragment, int requestCode,
                                                      String[] permissions,
                                                      PermissionListener listener) {
        requestPermissionsWithCallbackAndDispatcher(fragment, requestCode, permissions, listener,
                new PermissionReasonDisplay2());
    }

    /**
     * Same request as the shorter overload, but the caller chooses which PermissionEventListener
     * receives the request events.
     */
    public static void requestPermissionsWithCallbackAndDispatcher(Fragment fragment,
                                                                   int requestCode,
                                                                   String[] permissions,
                                                                   PermissionListener listener,
                                                                   PermissionEventListener eventListener) {
        PermissionRequester2.requestPermissions(fragment, requestCode, permissions, listener,
                eventListener);
    }

    public static void requestPermissionsWithCallback(Activity activity, int requestCode,
                                                      String[] permissions,
                                                      PermissionListener listener) {
        requestPermissionsWithCallbackAndDispatcher(activity, requestCode, permissions, listener,
                new PermissionReasonDisplay2());
    }

    public static void requestPermissionsWithCallbackAndDispatcher(Activity activity,
                                                                   int requestCode,
                                                                   String[] permissions,
                                                                   PermissionListener listener,
                                                                   PermissionEventListener eventListener) {
        PermissionRequester2.requestPermissions(activity, requestCode, permissions, listener,
                eventListener);
    }

    /**
     * Returns true when every permission is held. Permissions the SDK does not support are
     * skipped, so they never cause false. A null context, a null array or an empty array also
     * gives true without any check. The first missing permission is logged and ends the loop with
     * false, so statistics are recorded only when all checks pass.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null && permissions.length > 0) {
            Statistics.Type type = Statistics.Type.hasSelfPermissions;

            for (String permission : permissions) {
                if (PermissionUtils2.isSdkSupported(permission) && !PermissionUtils2.hasPermission(context, permission)) {
                    PermissionLogger3.logError("Has not permission=" + permission);
                    return false;
                }
            }

            Statistics.logPermission(context, permissions, type);
        }
        return true;
    }

    public static boolean checkPermissionResults(Context activity, String[] permissions,
                                                 int[] grantResults) {
        // The conditional binds more loosely than ||: if the target SDK is 23 or more and the
        // CompatUtils device check is false, or if hasPermissions passes, the answer is
        // allGranted(grantResults); otherwise it is false. Example: with target SDK 22 and one
        // permission missing, the result is false even when grantResults is {0}.
        return (PermissionManager2.getSdkVersion(activity) >= 23
                && !CompatUtils.isXiaomiAndroid6())
                || PermissionManager2.hasPermissions(activity, permissions)
                ? PermissionManager2.allGranted(grantResults)
                : false;
    }

    /**
     * True only for a non-empty array whose entries are all 0, the value of
     * PackageManager.PERMISSION_GRANTED: {0, 0} gives true, while {0, -1}, {} and null give false.
     */
    public static boolean allGranted(int... grantResults) {
        if (grantResults != null && grantResults.length != 0) {
            int[] results = grantResults;
            int count = grantResults.length;

            for (int i = 0; i < count; ++i) {
                int result = results[i];
                if (result != 0) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * True as soon as one permission is in PermissionConstants.SPECIAL_PERMISSIONS or the platform
     * says a rationale should be shown for it; a null activity, a null array or an empty array
     * gives false.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        if (activity != null && permissions != null && permissions.length > 0) {
            String[] requested = permissions;
            int count = permissions.length;

            for (int i = 0; i < count; ++i) {
                String permission = requested[i];
                if (PermissionConstants.SPECIAL_PERMISSIONS.contains(permission)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static int getSdkVersion(Context context) {
        return CompatUtils.getTargetSdkVersion(context);
    }

    public static void requestWithRationale(Fragment fragment,
                                            String[] requests,
                                            RationaleCallback callback) {
        PermissionRationaleUtils.showRationale(fragment, requests, callback);
    }

    public static void requestWithRationale(Activity activity,
                                            String[] requests,
                                            RationaleCallback callback) {
        PermissionRationaleUtils.showRationale(activity, requests, callback);
    }

    /**
     * Chooses by the device's API level: below 23 (M) the never-ask dialog helper gets the
     * fragment, otherwise PermissionDeniedNotifier gets the fragment's host activity.
     */
    public static void requestPermissions(Fragment fragment,
                                          String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NeverAskDialogHelper.showNeverAskDialog(fragment, permissions);
        } else {
            PermissionDeniedNotifier.showPermissionDenied(fragment.getActivity(), permissions);
        }
    }

    public static void requestPermissions(Activity activity,
                                          String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            NeverAskDialogHelper.showNeverAskDialog(activity, permissions);
        } else {
            PermissionDeniedNotifier.showPermissionDenied(activity, permissions);
        }
    }

    /**
     * Skips the API-level check and always uses the never-ask dialog helper.
     */
    public static void requestPermissionsDirect(Fragment fragment,
                                                String[] permissions) {
        NeverAskDialogHelper.showNeverAskDialog(fragment, permissions);
    }

    public static void requestPermissionsDirect(Activity activity,
                                                String[] permissions) {
        NeverAskDialogHelper.showNeverAskDialog(activity, permissions);
    }

    /**
     * Passes a null permission, so the answer is whatever
     * PermissionSettingsNavigator.gotoPermissionPage returns when no specific permission is given.
     */
    public static boolean hasPermission(Context context) {
        return hasSinglePermission(context, (String) null);
    }

    public static boolean hasSinglePermission(Context context,
                                              String permission) {
        return PermissionSettingsNavigator.gotoPermissionPage(context, permission);
    }

    /**
     * Gives false for a null context and on devices below API 23, where Settings.canDrawOverlays
     * does not exist.
     */
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : false;
        }
    }

    /**
     * Same rule for writing system settings: false below API 23 or with a null context.
     */
    public static boolean canWriteSettings(Context context) {
        if (context == null) {
            return false;
        } else {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(context) : false;
        }
    }

    /**
     * Below API 26 (O) the answer is true with no check. From 26 on it comes from
     * PackageManager.canRequestPackageInstalls, and a missing PackageManager or a null context
     * gives false.
     */
    public static boolean canInstallPackages(Context context) {
        if (context == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager pkgMgr = context.getPackageManager();
            return pkgMgr != null ? pkgMgr.canRequestPackageInstalls() : false;
        } else {
            return true;
        }
    }

    /**
     * Every logged event carries the value 1.0, so the logger receives one count per call.
     */
    public static void logPermission(String group, String permission, String stage) {
        if (permissionLogger != null) {
            permissionLogger.log(group, permission, stage, 1.0D);
        }
    }

    /**
     * The activity is not used; the answer is PermissionRequestLimiter.shouldIntercept for the
     * given permissions.
     */
    public static boolean checkAllPermissions(Activity activity, String... permissions) {
        return PermissionRequestLimiter.shouldIntercept(permissions);
    }
}
