/*
 * Form row with a label, must-fill indicator and a DtSwitchView toggle. findViews binds the toggle
 * from the inflated layout, and the public methods pass listener, checked state and enabled state
 * straight through to it, so the row keeps no switch state of its own.
 */
package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.DtSwitchView;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import taurus.UiResource;

public class DtSwitchFormView extends AbstractControlFormView {

    private DtSwitchView switchView;

    public DtSwitchFormView(Context context) {
        super(context);
    }

    public DtSwitchFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtSwitchFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return UiResource.layout._ui_private_form_control_switch_layout;
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(UiResource.id.label_level1);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(UiResource.id.rav_must_fill);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Every delegating method below needs this lookup done first; if the layout has no
        // sv_switch view, findViewById yields null and those calls fail.
        switchView = (DtSwitchView) findViewById(UiResource.id.sv_switch);
    }

    public void setOnCheckListener(DtSwitchView.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }
}
