/*
 * Wraps either a plain Dialog or a TaurusDialogFragment behind one show and setOnDismissListener
 * pair, choosing the branch by PopType. The two factory methods set the wrapped object and its
 * type together. show displays it only once the activity's lifecycle has reached CREATED.
 */
package com.alibaba.dinggov.ui.task;

import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

import taurus.TaurusLog;

public class TaurusPopDialog {
    /**
     * Stays OTHERS when built with the no-arg constructor, and then show and setOnDismissListener
     * do nothing.
     */
    private TaurusPopDialog.PopType popType = TaurusPopDialog.PopType.OTHERS;
    private Dialog dialog;
    private TaurusDialogFragment dialogFragment;

    public TaurusPopDialog() {
    }

    public static TaurusPopDialog ofDialog(Dialog dialog) {
        TaurusPopDialog popDialog = new TaurusPopDialog();
        popDialog.dialog = dialog;
        popDialog.popType = TaurusPopDialog.PopType.DIALOG;
        return popDialog;
    }

    public static TaurusPopDialog ofDialogFragment(TaurusDialogFragment dialog) {
        TaurusPopDialog popDialog = new TaurusPopDialog();
        popDialog.dialogFragment = dialog;
        popDialog.popType = TaurusPopDialog.PopType.DIALOG_FRAGMENT;
        return popDialog;
    }

    public void show(FragmentActivity mActivity, String tag) {
        // Any exception thrown inside this block is caught below and dropped without logging.
        try {
            // isAtLeast(CREATED) also holds for STARTED and RESUMED, so only INITIALIZED and
            // DESTROYED activities are skipped.
            if (mActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                if (this.popType == TaurusPopDialog.PopType.DIALOG) {
                    this.dialog.show();
                } else if (this.popType == TaurusPopDialog.PopType.DIALOG_FRAGMENT) {
                    // The tag goes only to the fragment manager; the plain Dialog branch has no
                    // use for it.
                    this.dialogFragment.show(mActivity.getSupportFragmentManager(), tag);
                }
            } else {
                TaurusLog.logMessage("TaurusPopDialog", "activity is not active, so we won't show TaurusPopDialog!");
            }
        } catch (Exception e) {
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (this.popType == TaurusPopDialog.PopType.DIALOG) {
            this.dialog.setOnDismissListener(listener);
        } else if (this.popType == TaurusPopDialog.PopType.DIALOG_FRAGMENT) {
            this.dialogFragment.setDismissListener(listener);
        }

    }

    /**
     * Only DIALOG and DIALOG_FRAGMENT are acted on in this class; the other constants take no
     * branch in show or setOnDismissListener.
     */
    static enum PopType {
        DIALOG,
        DIALOG_FRAGMENT,
        WEBVIEW,
        WIDGET,
        POUPOWINDOW,
        TOAST,
        SNACKBAR,
        RUNNABLE_TASK,
        OTHERS;

        private PopType() {
        }
    }
}
