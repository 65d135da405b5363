/*
 * Builds a two-button alert dialog when the fragment creates its dialog: save reports true to the
 * listener and discard reports false. The listener is kept in a plain field set through
 * setOnCommitListener. A fragment re-created by the system therefore starts with no listener, and
 * its buttons then report nothing.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import taurus.R;

/**
 * Asks whether the edited picture is saved before the editor closes; the answer goes to the
 * listener.
 */
public class DealCommitDialogFragment extends DialogFragment {

    public interface OnCommitListener {
        void onCommit(boolean isSave);
    }

    private OnCommitListener onCommitListener;

    public void setOnCommitListener(OnCommitListener listener) {
        this.onCommitListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.dt_photo_deal_commit_message)
                .setPositiveButton(R.string.dt_photo_deal_commit_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the button only dismisses the dialog.
                        if (onCommitListener != null) {
                            onCommitListener.onCommit(true);
                        }
                    }
                })
                .setNegativeButton(R.string.dt_photo_deal_commit_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCommitListener != null) {
                            onCommitListener.onCommit(false);
                        }
                    }
                })
                .create();
    }
}
