/*
 * A horizontal scroll view whose measured size can be capped by maxWidth and maxHeight. The caps
 * are read from XML in the two-argument constructor or set through the setters. onMeasure narrows
 * the incoming size specs before handing them to the normal measuring.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import taurus.AppResources;

public class LimitedSizeHorizontalScrollView extends HorizontalScrollView{

    /**
     * Zero, the default, means no cap on that axis.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    public LimitedSizeHorizontalScrollView(Context context) {
        super(context);
    }

    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.styleable.LimitedSizeHorizontalScrollView);
        maxWidth = ta.getDimensionPixelSize(AppResources.styleable.LimitedSizeHorizontalScrollView_max_width, 0);
        maxHeight = ta.getDimensionPixelSize(AppResources.styleable.LimitedSizeHorizontalScrollView_max_height, 0);
        ta.recycle();
    }

    public LimitedSizeHorizontalScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The setters do not request a layout; a new cap takes effect at the next measure pass.
     */
    public void setMaxWidth(int w) {
        maxWidth = w;
    }

    public void setMaxHeight(int h) {
        maxHeight = h;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both caps are skipped when the width mode is UNSPECIFIED, and that includes the height
        // cap.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int usepWidth = MeasureSpec.getSize(widthMeasureSpec);

            // Keeps the parent's mode and only lowers the size; for example, AT_MOST 1080 with
            // maxWidth 600 becomes AT_MOST 600. A cap larger than the offered size changes
            // nothing.
            if (maxWidth > 0 && maxWidth < usepWidth) {
                int mode = MeasureSpec.getMode(widthMeasureSpec);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, mode);
            }

            int usepHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (maxHeight > 0 && maxHeight < usepHeight) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
