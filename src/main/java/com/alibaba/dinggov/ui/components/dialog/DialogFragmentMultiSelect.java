/*
 * Shows a dialog with a title, a content text and three tappable option labels, built on
 * BaseDialogFragment. onCreate takes the three labels from the fragment arguments, and initViews
 * finds the five text views. bindData writes the inherited title and content plus the labels, and
 * setListeners routes each option's tap to its own handler. Callers attach one listener per option
 * through the three setters.
 */
package com.alibaba.dinggov.ui.components.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import taurus.LoadingResources;

public class DialogFragmentMultiSelect extends BaseDialogFragment {
    private TextView titleView;
    private TextView contentView;

    private TextView option1View;
    private TextView option2View;
    private TextView option3View;

    private String option1;
    private String option2;
    private String option3;

    private OnOptionClickListener listener1;
    private OnOptionClickListener listener2;
    private OnOptionClickListener listener3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is required here; any of the three keys left out gives a null
        // label.
        Bundle args = getArguments();
        option1 = args.getString("option1");
        option2 = args.getString("option2");
        option3 = args.getString("option3");
    }

    @Override
    public int getLayoutId() {
        return LoadingResources.layout.dialog_fragment_multi_select;
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(LoadingResources.id.tv_dialog_multi_select_title);
        contentView = view.findViewById(LoadingResources.id.tv_dialog_multi_select_content);
        option1View = view.findViewById(LoadingResources.id.tv_dialog_multi_select_option1);
        option2View = view.findViewById(LoadingResources.id.tv_dialog_multi_select_option2);
        option3View = view.findViewById(LoadingResources.id.tv_dialog_multi_select_option3);
    }

    /**
     * Needs the views from initViews and the labels from onCreate to be in place already.
     */
    @Override
    protected void bindData() {
        titleView.setText(title);
        contentView.setText(content);
        option1View.setText(option1);
        option2View.setText(option2);
        option3View.setText(option3);
    }

    @Override
    protected void setListeners() {
        option1View.setOnClickListener(v -> onOption1Clicked(v));
        option2View.setOnClickListener(v -> onOption2Clicked(v));
        option3View.setOnClickListener(v -> onOption3Clicked(v));
    }

    /**
     * The dialog closes only after a listener has run; tapping an option with no listener does
     * nothing and leaves the dialog open.
     */
    private void onOption1Clicked(View v) {
        if (listener1 != null) {
            listener1.onClick(v);
            dismiss();
        }
    }

    private void onOption2Clicked(View v) {
        if (listener2 != null) {
            listener2.onClick(v);
            dismiss();
        }
    }

    private void onOption3Clicked(View v) {
        if (listener3 != null) {
            listener3.onClick(v);
            dismiss();
        }
    }

    /**
     * Can be called before or after the dialog shows, since the field is read only at tap time.
     */
    public void setOption1ClickListener(OnOptionClickListener listener) {
        listener1 = listener;
    }

    public void setOption2ClickListener(OnOptionClickListener listener) {
        listener2 = listener;
    }

    public void setOption3ClickListener(OnOptionClickListener listener) {
        listener3 = listener;
    }
}
