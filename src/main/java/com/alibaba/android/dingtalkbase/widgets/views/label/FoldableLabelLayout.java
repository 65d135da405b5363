/*
 * Flows its non-GONE children into rows. Measure and layout walk them with the same wrap rule: a
 * child starts a new row when it would pass the inner width and the row already holds one.
 * rowShown uses the folded flag and foldedRows to pick the rows that count. Measure adds only
 * shown rows to the width and height, and layout collapses hidden children to an empty rect at
 * 0,0. Changing either setting requests a new layout.
 */
package com.alibaba.android.dingtalkbase.widgets.views.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its labels out left to right, wrapping to a new row when a label no longer fits. While
 * folded only the first foldedRows rows show; the labels below them are not laid out.
 */
public class FoldableLabelLayout extends ViewGroup {

    private int horizontalSpacing;
    private int verticalSpacing;
    private int foldedRows = 2;
    private boolean folded = true;

    public FoldableLabelLayout(Context context) {
        this(context, null);
    }

    public FoldableLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Spacing is 8dp both ways, converted with the screen density, so density 3 gives 24 px.
        horizontalSpacing = Math.round(8 * density);
        verticalSpacing = Math.round(8 * density);
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        if (this.folded != folded) {
            this.folded = folded;
            requestLayout();
        }
    }

    public void toggleFolded() {
        setFolded(!folded);
    }

    /** How many rows show while folded; 0 or less shows every row. */
    public void setFoldedRows(int foldedRows) {
        this.foldedRows = foldedRows;
        requestLayout();
    }

    private boolean rowShown(int row) {
        // Example: folded with foldedRows 2 shows rows 0 and 1 only.
        return !folded || foldedRows <= 0 || row < foldedRows;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, every child stays on row 0.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int row = 0;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test keeps a child wider than the row from wrapping before it; it starts
            // its own row and overflows it.
            if (x > 0 && x + w > maxWidth) {
                if (rowShown(row)) {
                    // The gap is added only when the next row shows, so a folded layout has no
                    // trailing gap. For example, two shown rows of 40 px with 8 px spacing give 40
                    // + 8 + 40 = 88.
                    height += rowHeight + (rowShown(row + 1) ? verticalSpacing : 0);
                }
                row++;
                x = 0;
                rowHeight = 0;
            }
            if (rowShown(row)) {
                usedWidth = Math.max(usedWidth, x + w);
                rowHeight = Math.max(rowHeight, h);
            }
            // x carries a trailing spacing after each child, but usedWidth was taken from x + w
            // before it, so that spacing is never counted.
            x += w + horizontalSpacing;
        }
        height += rowHeight;
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int row = 0;
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                // Every wrap adds the gap here. That matches measure for the shown rows, because
                // the hidden rows all come after them.
                y += rowHeight + verticalSpacing;
                row++;
                x = 0;
                rowHeight = 0;
            }
            if (rowShown(row)) {
                child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            } else {
                // Hidden labels get a zero rect rather than GONE, so they stay children and come
                // back when the layout unfolds.
                child.layout(0, 0, 0, 0);
            }
            rowHeight = Math.max(rowHeight, h);
            x += w + horizontalSpacing;
        }
    }
}
