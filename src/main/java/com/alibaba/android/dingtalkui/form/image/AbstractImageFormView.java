package com.alibaba.android.dingtalkui.form.image;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.form.AbstractFormView;

/**
 * Base of the form rows that hold a group of pictures or attachments with an add button. The
 * row's layout, label and must-fill indicator come from the subclass, as in AbstractFormView.
 */
public abstract class AbstractImageFormView extends AbstractFormView {

    public AbstractImageFormView(Context context) {
        super(context);
    }

    public AbstractImageFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractImageFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
