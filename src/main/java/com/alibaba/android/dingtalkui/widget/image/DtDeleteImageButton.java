package com.alibaba.android.dingtalkui.widget.image;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkui.widget.base.AbstractImageButton;

/**
 * The small delete button a form input shows to clear its text; it dims while disabled like the
 * other image buttons.
 */
public class DtDeleteImageButton extends AbstractImageButton {

    public DtDeleteImageButton(Context context) {
        super(context);
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtDeleteImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
