/*
 * A body-font text view for form hint text, limited to a single line and given a fixed content
 * foreground colour.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import taurus.UiResource;

/**
 * 用于表单的提示文字。
 *
 */
public class FormHintTextView extends DtBodyTextView {

    public FormHintTextView(Context context) {
        super(context);
        initStyle();
    }

    public FormHintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormHintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Applied after the parent constructor, so single-line mode and this colour override
        // matching XML attributes.
        setSingleLine();
        setTextColor(getResources().getColor(UiResource.color.ui_common_content_fg_color_alpha_28));
    }
}
