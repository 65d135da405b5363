/*
 * A single-line FormEditText with a level4 hint colour, keeping the parent's non-focusable
 * defaults.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import taurus.UiResource;

/**
 * 用于表单中的单行EditText。该EditText不自动换行。
 *
 */
public class FormFixedEditText extends FormEditText {

    public FormFixedEditText(Context context) {
        super(context);
        initStyle();
    }

    public FormFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Runs after FormEditText's initStyle, adding single-line mode on top of that styling.
        setSingleLine();
        setHintTextColor(getResources().getColor(UiResource.color.ui_common_level4_base_color));
    }
}
