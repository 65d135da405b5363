/*
 * A single-line action row whose right action defaults to a right-arrow drawable. It changes only
 * getDefaultActionDrawable and leaves layout, attributes and setters to the parent.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import taurus.UiResource;

/**
 * 带箭头的组内ListItem
 *
 */
public class DtL1ArrowItemView extends DtL1ActionItemView {

    public DtL1ArrowItemView(Context context) {
        super(context);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ArrowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Drawable getDefaultActionDrawable() {
        // Resources.getDrawable(int) resolves the ui_common_right_arrow drawable without applying
        // a theme.
        return getResources().getDrawable(UiResource.drawable.ui_common_right_arrow);
    }
}
