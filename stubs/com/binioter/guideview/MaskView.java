// Stand-in for the guideview library's overlay view (com.binioter.guideview, not served): a frame
// that places each guide item at its offset (a, b) plus its margin (c, d) from the top left.
package com.binioter.guideview;

import android.content.Context;
import android.widget.FrameLayout;

public class MaskView extends FrameLayout {

    public MaskView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int x = 0;
            int y = 0;
            if (child.getLayoutParams() instanceof LayoutParams) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                x = lp.a + lp.c;
                y = lp.b + lp.d;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    /** Where an item goes: a and b are its offsets, c and d its margins, in pixels. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public int a;
        public int b;
        public int c;
        public int d;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
