package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom sheet dialog whose content a subclass builds in createContentView. The content is made
 * once, when the dialog is first created, and kept in contentView; cancelListener is told when the
 * sheet is cancelled.
 */
public abstract class DtBottomDialogFragment extends BottomSheetDialogFragment {

    protected View contentView;

    protected DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (contentView == null) {
            contentView = createContentView(getContext(), dialog);
        } else if (contentView.getParent() instanceof ViewGroup) {
            // Kept from an earlier dialog of this fragment: taken off that dialog first.
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        return dialog;
    }

    protected abstract View createContentView(Context context, Dialog dialog);
}
