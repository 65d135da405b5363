/*
 * Sizes a list to the widest of its adapter's item views. onMeasure asks getMaxWidth, which
 * fetches every item from the adapter with no view to reuse and measures it with no width limit.
 * onMeasure then forces that width, capped by the parent's limit, as an exact spec on the
 * ListView's own measuring. Each measure pass therefore costs one getView and one measure per
 * item.
 */
package com.alibaba.dinggov.ui.popupwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView as wide as its widest item (plus padding), so a popup list fits its labels.
 */
public class AdaptWidthListView extends ListView {

    public AdaptWidthListView(Context context) {
        super(context);
    }

    public AdaptWidthListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdaptWidthListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures every item of the adapter unconstrained and returns the widest one plus the list's
     * horizontal padding.
     */
    public int getMaxWidth() {
        ListAdapter adapter = getAdapter();
        int maxWidth = 0;
        if (adapter != null) {
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < adapter.getCount(); i++) {
                View itemView = adapter.getView(i, null, this);
                // Items without params get wrap-content ones, so each is measured as wrapping its
                // content.
                if (itemView.getLayoutParams() == null) {
                    itemView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                itemView.measure(unspecified, unspecified);
                maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
            }
        }
        return maxWidth + getPaddingLeft() + getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMaxWidth();
        // Under AT_MOST or EXACTLY the width is cut to the parent's size. For example, a widest
        // item of 300 plus padding 20 gives 320, which a limit of 280 cuts to 280. Under
        // UNSPECIFIED the full 320 stays.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
