/*
 * A base EditText for forms that applies level1 text colour, the content text size in pixels, no
 * background or padding and top-start gravity, and starts out non-focusable. It ignores touches
 * until it has focus, so some other code must give it focus before it reacts.
 */
package com.alibaba.android.dingtalkui.form.privatewidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;

import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;

import taurus.UiResource;

/**
 * 用于表单中的EditText组件
 *
 */
public class FormEditText extends AbstractEditText {

    public FormEditText(Context context) {
        super(context);
        initStyle();
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        setTextColor(getResources().getColor(UiResource.color.ui_common_level1_base_color));
        // COMPLEX_UNIT_PX is used because getDimensionPixelOffset already returns pixels; the
        // default unit would scale the value a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_text_content_text_size));
        // Not focusable, even in touch mode, so a tap alone cannot give it focus.
        setFocusable(false);
        setFocusableInTouchMode(false);
        setBackgroundDrawable(null);
        setPadding(0, 0, 0, 0);
        setGravity(Gravity.START | Gravity.TOP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without focus every touch is refused with false, which leaves the event unconsumed for
        // the parent views.
        if (hasFocus()) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
