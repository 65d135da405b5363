/*
 * DialogFragment that logs instead of throwing when show fails, and that lets callers attach an
 * extra dismiss listener, which onStart wires onto the dialog.
 */
package com.alibaba.dinggov.ui.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import taurus.TaurusLogger;

public class TaurusDialogFragment extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;

    public TaurusDialogFragment() {
    }

    public void show(FragmentManager manager, String tag) {
        // Any exception from the base show is logged by message only and not rethrown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            TaurusLogger.error("SUPPORT_MODULE", "TaurusDialogFragment", e.getMessage());
        }

    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Replaces the dialog's dismiss listener. The fragment's own onDismiss is called first
            // so its dismiss handling still runs, then the caller's listener. The field is read at
            // dismiss time, so a listener set after onStart still fires.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    TaurusDialogFragment.this.onDismiss(dialog);
                    if (TaurusDialogFragment.this.dismissListener != null) {
                        TaurusDialogFragment.this.dismissListener.onDismiss(dialog);
                    }

                }
            });
        } else {
            TaurusLogger.error("SUPPORT_MODULE", "TaurusDialogFragment", "dialog is null");
        }

    }
}
