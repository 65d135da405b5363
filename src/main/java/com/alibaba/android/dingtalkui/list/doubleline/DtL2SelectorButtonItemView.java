/*
 * Restyles the two-line check box row's right action view as a compact button and leaves the
 * parent's check box behavior unchanged. After the parent's onCreateView applies the selected
 * attribute and the click toggling, this one sets the action view's pixel text size, its height
 * and matching left and right padding from dimension resources.
 */
package com.alibaba.android.dingtalkui.list.doubleline;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import taurus.UiResource;

/**
 * 带Button的选择框的ListItem
 *
 */
public class DtL2SelectorButtonItemView extends DtL2SelectorItemView {

    public DtL2SelectorButtonItemView(Context context) {
        super(context);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtL2SelectorButtonItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onCreateView(AttributeSet attrs, int defStyleAttr) {
        super.onCreateView(attrs, defStyleAttr);

        // The text size is given in raw pixels because getDimension has already converted the
        // resource to pixels.
        rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(UiResource.dimen.ui_common_medium_button_text_size));
        rightActionView.getLayoutParams().height = (int) getResources().getDimension(UiResource.dimen._ui_private_control_switch_height);
        // The same truncated pixel value pads both sides, while top and bottom padding are set to
        // zero.
        final int padding = (int) getResources().getDimension(UiResource.dimen._ui_private_button_padding_hor);
        rightActionView.setPadding(padding, 0, padding, 0);
    }

}
