/*
 * Reuses the two-line action row and restyles its right action view as a compact button once the
 * parent has finished setup. onCreateView first runs the parent's attribute handling. It then sets
 * the action view's text size in pixels, its height and equal horizontal padding from dimension
 * resources.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import taurus.UiResource;

/**
 * 上下文字带背景Button的ListItem
 *
 */
public class DtL2ButtonItemView extends DtL2ActionItemView {

    public DtL2ButtonItemView(Context context) {
        super(context);
    }

    public DtL2ButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2ButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // getDimension already returns pixels, so COMPLEX_UNIT_PX applies the value without
        // scaling it a second time.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(UiResource.dimen.ui_common_medium_button_text_size));
        // The height is written into the existing LayoutParams object, and the cast truncates
        // fractional pixels, for example 27.75 becomes 27.
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(UiResource.dimen._ui_private_control_switch_height);
        final int padding = (int) getResources().getDimension(UiResource.dimen._ui_private_button_padding_hor);
        rightActionView.setPadding(padding, 0, padding, 0);
    }

}
