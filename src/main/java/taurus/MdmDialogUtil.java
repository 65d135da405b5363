/*
 * Shows a confirmation dialog on the current top activity. When the user confirms, it asks
 * DingguardCore to activate the device manager. The dialog and its activity live in static fields
 * shared by showDialog and dismissDialog. The dialog is built only when the top activity exists
 * and is neither finishing nor destroyed.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;

import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker;
import com.alibaba.dinggov.ui.components.MyAlertDialog;

public class MdmDialogUtil {
    private static MyAlertDialog dialog;
    /**
     * Held weakly so the static field does not keep a finished activity from being garbage
     * collected. A cleared reference compares unequal to the top activity, which forces a rebuild.
     */
    private static WeakReference<Activity> dialogActivity;

    public static void showDialog() {
        if (AppStateTracker.getInstance().getTopActivity() == null || AppStateTracker.getInstance().getTopActivity().get() == null) {
            DingguardLog.error("DingGuardUtil", "showMdmDialog error because top activity is null");
            return;
        }
        Activity activity = AppStateTracker.getInstance().getTopActivity().get();
        // Both states abort before any dialog is built or shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            DingguardLog.error("DingGuardUtil", "showMdmDialog error because top activity " + activity.getLocalClassName() + " is finishing or destroyed");
            return;
        }
        // The dialog is built with the activity that is on top. Later calls reuse that same
        // instance while that activity is still on top, and build a new one otherwise.
        if (dialog == null || dialogActivity == null || dialogActivity.get() != activity) {
            dialogActivity = new WeakReference<>(activity);
            dialog = new MyAlertDialog.Builder(activity).setMessage(activity.getString(DingGuardResources.StringIds.dingguard_mdm_tip)).setPositiveButton(activity.getString(DingGuardResources.StringIds.dingguard_mdm_sure), (dialogInterface, i) -> onDialogConfirm(dialogInterface, i)).setNegativeButton(activity.getString(DingGuardResources.StringIds.dingguard_mdm_cancel), (DialogInterface.OnClickListener) null).create();
        }
        // Any exception from show is logged and swallowed, so callers never see a failure.
        try {
            dialog.show();
        } catch (Exception e) {
            DingguardLog.error("DingGuardUtil", "show dialog error");
        }
    }

    private static void onDialogConfirm(DialogInterface dialogInterface, int i) {
        DingguardCore.getInstance().activateDeviceManager();
    }

    public static void dismissDialog() {
        MyAlertDialog myAlertDialog = dialog;
        // Only a showing dialog is cancelled. The instance stays in the field so the next
        // showDialog can reuse it.
        if (myAlertDialog != null && myAlertDialog.isShowing()) {
            dialog.cancel();
        }
    }
}
