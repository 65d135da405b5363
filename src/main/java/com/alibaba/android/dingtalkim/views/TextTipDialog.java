/*
 * Shows a focusable popup whose content is inflated from the text tip layout, closes it on a touch
 * outside, and keeps a handle to its arrow view.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import taurus.ResourceIds;

/**
 * Description: 文本提示
 */
class TextTipDialog extends PopupWindow {

    private Context context;
    private View arrow;

    public TextTipDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        setContentView(View.inflate(context, ResourceIds.LayoutIds.text_tip_dialog, null));
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        arrow = getContentView().findViewById(ResourceIds.IdRes.text_tip_arrow);
    }


}
