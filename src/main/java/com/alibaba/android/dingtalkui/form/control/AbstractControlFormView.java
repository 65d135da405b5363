package com.alibaba.android.dingtalkui.form.control;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.form.AbstractFormView;

/**
 * Base of the form rows whose right side is a control (a switch, a segment) instead of an input.
 * The row's layout, label and must-fill indicator come from the subclass, as in AbstractFormView.
 */
public abstract class AbstractControlFormView extends AbstractFormView {

    public AbstractControlFormView(Context context) {
        super(context);
    }

    public AbstractControlFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractControlFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
