package com.alibaba.android.dingtalkui.widget.text.font;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import taurus.UiResource;

/**
 * Action icon of the design system: a text view, centred, in the action icon colour, that shows
 * an icon-font glyph or a compound drawable.
 */
public class DtActionTextView extends AppCompatTextView {

    public DtActionTextView(Context context) {
        this(context, null);
    }

    public DtActionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(attrs);
    }

    public DtActionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(attrs);
    }

    private void initStyle(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(getResources().getColor(UiResource.color.ui_common_action_icon_color));
        }
    }
}
