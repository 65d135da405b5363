package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import taurus.UiResource;

/**
 * Body text of the design system: a text view whose default size is the Body size; an
 * android:textSize in XML keeps its own size.
 */
public class DtBodyTextView extends AppCompatTextView {

    public DtBodyTextView(Context context) {
        this(context, null);
    }

    public DtBodyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(attrs);
    }

    public DtBodyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize(attrs);
    }

    private void initTextSize(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(UiResource.Dimens.ui_common_content_text_size));
        }
    }
}
