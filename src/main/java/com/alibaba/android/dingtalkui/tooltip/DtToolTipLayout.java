package com.alibaba.android.dingtalkui.tooltip;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The frame of a tool tip: its first child is the arrow, which setArrowPosition moves along the
 * frame (an offset in pixels from the frame's start).
 */
public class DtToolTipLayout extends FrameLayout {

    public DtToolTipLayout(Context context) {
        super(context);
    }

    /** The arrow's width; 0 while there is no arrow or it has not been measured. */
    public int getArrowWidth() {
        View arrow = getArrowView();
        if (arrow == null) {
            return 0;
        }
        return arrow.getWidth() > 0 ? arrow.getWidth() : arrow.getMeasuredWidth();
    }

    public void setArrowPosition(int position) {
        View arrow = getArrowView();
        if (arrow != null) {
            arrow.setTranslationX(position);
        }
    }

    private View getArrowView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }
}
