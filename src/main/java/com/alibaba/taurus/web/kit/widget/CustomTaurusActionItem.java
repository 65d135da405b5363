/*
 * Action sheet item that renders its text as a centered, full-width TextView. create is the only
 * way to build one, and it sets the text, the height and a clickable state.
 */
package com.alibaba.taurus.web.kit.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;

import taurus.DensityUtil;

public class CustomTaurusActionItem extends BaseActionItem {

    private static final int HEIGHT = 46;
    private static final int PADDING = 16;
    private static final int TEXT_SIZE = 17;

    private CharSequence content;
    /**
     * ARGB color int used for the text unless setDefaultTextColor changes it before the view is
     * created.
     */
    private int defaultTextColor = 0xff3296fa;

    private CustomTaurusActionItem(String key) {
        super(key);
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    public void setClickAble(boolean clickAble) {
        this.clickable = clickAble;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public static CustomTaurusActionItem create(String key, String content) {
        CustomTaurusActionItem item = new CustomTaurusActionItem(key);
        item.content = content;
        item.setClickAble(true);
        // height is inherited from BaseActionItem; 46 is stored as is, with no density conversion
        // here.
        item.height = HEIGHT;

        return item;
    }

    @Override
    @SuppressWarnings("UnnecessaryLocalVariable")
    public View onCreateView(Context context, ViewGroup container, int viewType) {
        TextView v = new TextView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        v.setGravity(Gravity.CENTER);
        // Padding is converted from dp to pixels, while the text size is given in sp so that it
        // follows the user's font scale.
        int padding = DensityUtil.dip2px(context, PADDING);
        v.setPadding(padding,0,padding,0);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        v.setText(content);
        int textColor = getDefaultTextColor();
        v.setTextColor(textColor);
        boolean isEnabled = isClickable();
        // A non-clickable item only skips these calls, which leaves the TextView defaults in
        // place.
        if (isEnabled) {
            v.setClickable(true);
            v.setFocusable(true);
        }
        return v;

    }
}
