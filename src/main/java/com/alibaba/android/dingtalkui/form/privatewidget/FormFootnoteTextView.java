/*
 * A footnote-font text view for forms whose only change is a fixed content foreground text colour.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtFootnoteTextView;

import taurus.UiResource;

/**
 * 用于表单的脚注
 *
 */
public class FormFootnoteTextView extends DtFootnoteTextView {

    public FormFootnoteTextView(Context context) {
        super(context);
        initStyle();
    }

    public FormFootnoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormFootnoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Set after the parent constructor, so it replaces any text colour given through XML
        // attributes.
        setTextColor(getResources().getColor(UiResource.color.ui_common_content_fg_color_alpha_56));
    }
}
