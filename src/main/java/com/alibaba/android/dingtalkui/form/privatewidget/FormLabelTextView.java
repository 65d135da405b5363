/*
 * A body-font text view for form labels that only sets its text colour to level1.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import taurus.UiResource;

/**
 * 用于表单的一级标题
 *
 */
public class FormLabelTextView extends DtBodyTextView {

    public FormLabelTextView(Context context) {
        super(context);
        initStyle();
    }

    public FormLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormLabelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // The same level1 colour that FormEditText uses for its text.
        setTextColor(getResources().getColor(UiResource.color.ui_common_level1_base_color));
    }

    private final String labelName = "Level1LabelTextView";

}
