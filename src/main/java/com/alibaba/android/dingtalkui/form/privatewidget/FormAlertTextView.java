/*
 * A caption-font text view styled for form warnings, with red text on the alert background colour,
 * both set once at construction.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.text.font.DtCaptionTextView;

import taurus.UiResource;

/**
 * 用于表单的警告文字。
 *
 */
public class FormAlertTextView extends DtCaptionTextView {

    public FormAlertTextView(Context context) {
        super(context);
        initStyle();
    }

    public FormAlertTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormAlertTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Both colours are set after the parent constructor, so they replace any colours given
        // through XML attributes; later setter calls override them again.
        setTextColor(getResources().getColor(UiResource.color.ui_common_red1_color));
        setBackgroundColor(getResources().getColor(UiResource.color.ui_common_util_alert_bg_color));
    }
}
