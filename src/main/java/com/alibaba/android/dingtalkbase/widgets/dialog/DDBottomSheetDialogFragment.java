package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom sheet made from a layout: a subclass names the layout, sets its views up once the dialog
 * exists (so it may use getDialog()), and gives the sheet's height in pixels (zero or less keeps
 * the content's own height).
 */
public abstract class DDBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public abstract int getLayoutId();

    public abstract int getSheetHeight();

    public abstract void initSheetViews(View view);

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View view = LayoutInflater.from(dialog.getContext()).inflate(getLayoutId(), null);
        int height = getSheetHeight();
        if (height > 0) {
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            dialog.setContentView(view);
        }
        initSheetViews(view);
    }
}
