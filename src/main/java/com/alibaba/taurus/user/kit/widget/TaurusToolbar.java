/*
 * Builds one TextView child in the constructor and centres it in the frame; setTitle, getTitle and
 * setThemeColor each read or write that view, which holds all of the bar's state.
 */
package com.alibaba.taurus.user.kit.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The title bar of the user pages: one centred, single-line title drawn in the bar's theme colour.
 */
public class TaurusToolbar extends FrameLayout {

    private final TextView titleView;

    public TaurusToolbar(Context context) {
        // Chains to the three-argument constructor, where the title view is built.
        this(context, null);
    }

    public TaurusToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        // A long title is cut at its end with an ellipsis instead of wrapping.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Scaled pixels, so the size follows the system font-size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Wrap-content with centre gravity keeps the title in the middle of the bar both ways.
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    /** The colour of the bar's title. */
    public void setThemeColor(int color) {
        titleView.setTextColor(color);
    }
}
