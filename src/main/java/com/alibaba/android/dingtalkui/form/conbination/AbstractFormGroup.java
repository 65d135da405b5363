package com.alibaba.android.dingtalkui.form.conbination;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;

/**
 * Base of a group of form rows: a LinearLayoutCompat that the subclass lays out (orientation,
 * padding, dividers).
 */
public abstract class AbstractFormGroup extends LinearLayoutCompat {

    public AbstractFormGroup(Context context) {
        super(context);
    }

    public AbstractFormGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFormGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
