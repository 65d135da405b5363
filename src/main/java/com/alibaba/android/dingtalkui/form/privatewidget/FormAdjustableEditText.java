/*
 * A FormEditText whose only change is the hint text colour, taken from the adjustable-hint colour
 * resource.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import taurus.UiResource;

/**
 * 表单中可调整的EditText。默认不可获得焦点
 *
 */
public class FormAdjustableEditText extends FormEditText {

    public FormAdjustableEditText(Context context) {
        super(context);
        initStyle();
    }

    public FormAdjustableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormAdjustableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Applied after FormEditText's own styling, so the view keeps those non-focusable defaults
        // and only gains this hint colour.
        setHintTextColor(getResources().getColor(UiResource.color.ui_common_text_edit_adjustable_hint_text_color));
    }
}
