/*
 * Shows a dialog about a missing permission that the back key cannot close. It offers one button
 * that opens this app's system details settings and one that cancels; both dismiss the dialog and
 * then notify an optional listener. The two public helpers put the app's name, or a fallback
 * string when the name is empty, into a resource text. They pass that text to
 * showPermissionDialog, which does nothing if the activity is no longer alive.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

public class PermissionDialogUtils {

    @Deprecated
    public static void showPermissionDeniedDialog(Activity activity, PermissionDialogListener listener) {
        if (!MeetingHelper.isActivityAlive(activity)) {
            return;
        }
        // Reads strings from TaurusManager's application, so that application must already be set.
        String appName = AppUtils2.getAppName(TaurusManager.getApplication());
        if (TextUtils.isEmpty(appName)) {
            appName = TaurusManager.getApplication().getString(R.string.av_permission_tip_app);
        }
        String message =
            String.format(TaurusManager.getApplication().getString(R.string.avmeeting_permission_denied_hint_text),
                    appName);
        showPermissionDialog(activity, listener, message);
    }

    /**
     * No alive check happens here, unlike the deprecated helper; showPermissionDialog still makes
     * that check before building the dialog.
     */
    public static void showCameraPermissionDialog(Activity activity, PermissionDialogListener listener) {
        String appName = AppUtils2.getAppName(TaurusManager.getApplication());
        if (TextUtils.isEmpty(appName)) {
            appName = TaurusManager.getApplication().getString(R.string.av_permission_tip_app);
        }
        String message =
                String.format(TaurusManager.getApplication().getString(R.string.avmeeting_camera_permission_denied_hint_text),
                        appName);
        showPermissionDialog(activity, listener, message);
    }

    public static void showPermissionDialog(Activity activity, PermissionDialogListener listener, String message) {
        if (!MeetingHelper.isActivityAlive(activity)) {
            return;
        }

        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
            .setPositiveButton(R.string.avmeeeting_go_setting, (dialog1, which) -> goToAppSettings(activity, listener, dialog1, which))
            .setNegativeButton(R.string.meeting_common_cancel, (dialog1, which) -> cancelPermissionDialog(listener, dialog1, which))
            .create();

        dialog.show();
    }

    private static void goToAppSettings(Activity activity,
                                        PermissionDialogListener listener,
                                        DialogInterface dialog,
                                        int which) {
        dialog.dismiss();
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Request code 200 lets the activity recognize the return from settings in
        // onActivityResult.
        activity.startActivityForResult(intent, 200);
        // The listener is told as soon as the settings screen is launched, not when the user comes
        // back.
        if (listener != null) {
            listener.onGoToSettings();
        }
    }

    private static void cancelPermissionDialog(PermissionDialogListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null){
            listener.onCancel();
        }
    }

    public interface PermissionDialogListener {
        void onGoToSettings();
        void onCancel();
    }
}
