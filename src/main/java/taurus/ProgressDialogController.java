/*
 * A per-instance counterpart of LoadingManager that pairs a cancelable progress dialog with one
 * Cancelable callback. show first calls dismiss, which cancels and drops any previous callback,
 * then stores the new callback and shows the dialog. A user cancel calls the callback's cancel but
 * keeps the reference, so a later dismiss cancels it a second time.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogController implements DialogInterface.OnCancelListener{

    private ProgressDialogHelper2 dialogHelper;

    public ProgressDialogController() {
        options.onCancelListener = this;
        options.cancelable = true;
        options.canceledOnTouchOutside = true;

        dialogHelper = new ProgressDialogHelper2();
    }

    private Cancelable callback;
    private ProgressDialogHelper2.ProgressDialogConfig options = new ProgressDialogHelper2.ProgressDialogConfig();

    public void show(Context context, Cancelable callback) {
        dismiss();
        this.callback = callback;
        dialogHelper.showDialog(context, options);
    }

    public void dismiss() {
        if (this.callback != null) {
            this.callback.cancel();
            this.callback = null;
        }
        dialogHelper.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.callback != null) {
            this.callback.cancel();
        }
    }
}
