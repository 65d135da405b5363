/*
 * A RecyclerView whose height can be capped: the cap comes from the maxHeight layout attribute at
 * construction, and each measure pass turns it into an AT_MOST height limit, so the list grows
 * with its content up to the cap and then scrolls.
 */
package com.alibaba.taurus.web.kit.work;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import taurus.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // When the attribute is absent the current value is kept, which is 0. The context-only
        // constructor never reads attributes, so its cap stays 0 and measuring is unchanged.
        maxHeight = arr.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        arr.recycle();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Example: a cap of 600 px replaces the parent's height spec with AT_MOST 600, whatever
        // the parent allowed.
        int newHeightSpec = maxHeight <= 0 ? heightSpec :
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
