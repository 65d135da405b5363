/*
 * A process-wide singleton that shows a cancelable progress dialog through ProgressDialogHelper2
 * and ties it to one Cancelable callback at a time. Starting a new show cancels the previous
 * callback. Calling dismiss, or the user canceling the dialog (back press or outside tap are both
 * enabled in the shared options), cancels the current callback and forgets it.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

public class LoadingManager implements DialogInterface.OnCancelListener {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile LoadingManager instance;

    public static LoadingManager getInstance() {
        if (instance == null) {
            synchronized (LoadingManager.class) {
                if (instance == null) {
                    instance = new LoadingManager();
                }
            }
        }
        return instance;
    }

    private LoadingManager() {
        // Field initializers run before the constructor body even though they are declared below,
        // so options is already non-null here.
        options.onCancelListener = this;
        options.cancelable = true;
        options.canceledOnTouchOutside = true;

        dialogHelper = new ProgressDialogHelper2();
    }

    private ProgressDialogHelper2 dialogHelper;
    private Cancelable callback;
    private ProgressDialogHelper2.ProgressDialogConfig options = new ProgressDialogHelper2.ProgressDialogConfig();

    public void show(Activity activity, Cancelable callback) {
        if (this.callback != null) {
            this.callback.cancel();
        }
        this.callback = callback;

        // The callback is stored before this check, so an invalid activity still leaves it
        // registered for a later dismiss or cancel.
        if (isActivityInvalid(activity)) {
            return;
        }
        dialogHelper.showDialog(activity, options);
    }

    private boolean isActivityInvalid(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()) {
            return true;
        }
        if (activity.isDestroyed()) {
            return true;
        }
        return false;
    }

    public void dismiss() {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }

        // The helper is dismissed only while its dialog is showing; the callback above is canceled
        // either way.
        if (dialogHelper != null && dialogHelper.isShowing()) {
            dialogHelper.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }
}
