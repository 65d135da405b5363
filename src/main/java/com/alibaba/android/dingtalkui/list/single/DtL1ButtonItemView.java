/*
 * Reuses the single-line action row but sizes its right action view as a compact button. After the
 * parent's onCreateView has applied the right text and bubble attributes, this one sets the action
 * view's pixel text size, its height and equal horizontal padding from dimension resources.
 */
package com.alibaba.android.dingtalkui.list.single;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import taurus.UiResource;

/**
 * 文字带背景Button的ListItem
 *
 */
public class DtL1ButtonItemView extends DtL1ActionItemView {

    public DtL1ButtonItemView(Context context) {
        super(context);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL1ButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled
        // again.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(UiResource.dimen.ui_common_medium_button_text_size));
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(UiResource.dimen._ui_private_control_switch_height);
        // The pixel value is truncated, for example 12.5 becomes 12, and is used for both left and
        // right padding, with top and bottom set to zero.
        final int padding = (int) getResources().getDimension(UiResource.dimen._ui_private_button_padding_hor);
        rightActionView.setPadding(padding, 0, padding, 0);
    }

}
