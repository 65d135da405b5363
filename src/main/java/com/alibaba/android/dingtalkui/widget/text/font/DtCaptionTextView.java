package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;

import taurus.UiResource;

/**
 * Caption text of the design system: a text view whose default size is the Caption size; an
 * android:textSize in XML keeps its own size.
 */
public class DtCaptionTextView extends AbstractTextView {

    public DtCaptionTextView(Context context) {
        this(context, null);
    }

    public DtCaptionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize(attrs);
    }

    public DtCaptionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextSize(attrs);
    }

    private void initTextSize(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(UiResource.Dimens.ui_common_caption_text_size));
        }
    }
}
