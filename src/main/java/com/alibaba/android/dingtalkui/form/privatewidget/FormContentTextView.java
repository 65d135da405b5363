/*
 * A body-font text view for form content, limited to a single line and coloured with the content
 * text colour.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtBodyTextView;

import taurus.UiResource;

/**
 * 用于表单的内容文字。
 *
 */
public class FormContentTextView extends DtBodyTextView {

    public FormContentTextView(Context context) {
        super(context);
        initStyle();
    }

    public FormContentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Runs in every constructor after the parent's, so these settings override matching XML
        // attributes.
        setSingleLine();
        setTextColor(getResources().getColor(UiResource.color.ui_common_text_content_text_color));
    }
}
