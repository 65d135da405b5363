package com.alibaba.android.dingtalkui.bubble;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import taurus.UiResource;

/**
 * Red bubble of a list item: white text (a count or a short word) on a red rounded background.
 */
public class DtRedBubble extends AppCompatTextView {

    public DtRedBubble(Context context) {
        this(context, null);
    }

    public DtRedBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public DtRedBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(getResources().getColor(UiResource.color.ui_common_red1_color));
        // A large radius keeps both ends round whatever the text length.
        background.setCornerRadius(100 * density);
        setBackground(background);
        setTextColor(getResources().getColor(UiResource.color.ui_common_white1_color));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = Math.round(4 * density);
        setPadding(padding, 0, padding, 0);
        setMinWidth(Math.round(16 * density));
        setMinHeight(Math.round(16 * density));
    }
}
