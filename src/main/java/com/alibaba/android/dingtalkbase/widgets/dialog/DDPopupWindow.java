package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The app's popup window. Every constructor ends in init(), which subclasses extend for their own
 * setup; showing and dismissing survive a window whose page has already gone.
 */
public class DDPopupWindow extends PopupWindow {

    public DDPopupWindow() {
        super();
        init();
    }

    public DDPopupWindow(Context context) {
        super(context);
        init();
    }

    public DDPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DDPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DDPopupWindow(int width, int height) {
        super(width, height);
        init();
    }

    /** Common setup: a transparent background, so touches outside reach the window. */
    protected void init() {
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed with its page
        }
    }
}
