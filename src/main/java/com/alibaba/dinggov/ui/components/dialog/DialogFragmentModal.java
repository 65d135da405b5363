/*
 * Shows a modal dialog with a title, a content text and one confirm option, built on
 * BaseDialogFragment. onCreate reads the option label from the fragment arguments, and initViews
 * finds the three text views. bindData then fills them from the inherited title and content plus
 * that label, and setListeners wires the confirm tap.
 */
package com.alibaba.dinggov.ui.components.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import taurus.LoadingResources;

public class DialogFragmentModal extends BaseDialogFragment {
    private TextView titleView;
    private TextView contentView;
    private TextView sureOptionView;

    private String imageUrl;
    private String optionSure;

    private OnOptionClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before creation; a missing key leaves its label null.
        Bundle args = getArguments();
        imageUrl = args.getString("imageUrl");
        optionSure = args.getString("optionSure");
    }

    @Override
    public int getLayoutId() {
        return LoadingResources.layout.dialog_fragment_modal;
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(LoadingResources.id.tv_dialog_modal_title);
        contentView = view.findViewById(LoadingResources.id.tv_dialog_modal_content);
        sureOptionView = view.findViewById(LoadingResources.id.tv_dialog_modal_option_sure);
    }

    @Override
    protected void bindData() {
        titleView.setText(title);
        contentView.setText(content);
        sureOptionView.setText(optionSure);
    }

    @Override
    protected void setListeners() {
        sureOptionView.setOnClickListener(v -> onSureClicked(v));
    }

    /**
     * Dismisses even with no listener, so the confirm option always closes the dialog.
     */
    private void onSureClicked(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }

        dismiss();
    }
}
