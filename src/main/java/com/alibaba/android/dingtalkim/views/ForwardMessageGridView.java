/*
 * Grid view whose measured height can be capped by a maxHeight attribute read from styled
 * attributes. The cap is read once in the constructor and applied in onMeasure by replacing the
 * height spec before the parent measures.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import taurus.ResourceIds;

public class ForwardMessageGridView extends ExpandableGridView {

    /**
     * Holds the maximum height in pixels, or -1 when the attribute is absent.
     */
    private int maxHeight;

    public ForwardMessageGridView(Context context) {
        this(context, null);
    }

    public ForwardMessageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardMessageGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray arr =
                getContext().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ConstraintHeightListView, 0, defStyle);
        // The dimension is turned into pixels and cut to an int; -1 means no cap.
        maxHeight = (int) arr.getDimension(ResourceIds.StyleableIds.ConstraintHeightListView_maxHeight, -1);
        arr.recycle();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        int heightMSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // Cap the height at maxHeight only when it is set and fits within the given size
        if (maxHeight <= heightMSize && maxHeight > -1) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
