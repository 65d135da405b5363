/*
 * Measuring and laying out walk the visible children in the same order and apply the same
 * line-break rule. This keeps the lines onLayout builds in step with the size onMeasure reported.
 * onMeasure finds the widest line and sums the tallest child of each line. onLayout then places
 * each child at a running x and y from its measured size. The children must carry
 * MarginLayoutParams, which the layout-params overrides ensure by turning anything added into
 * FlowLayoutParams.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit the width.
 * At most maxLine lines are shown (0 or less: no limit); children past the last line are not shown.
 */
public class TaurusFlowLayout extends ViewGroup {

    private int maxLine;

    public TaurusFlowLayout(Context context) {
        this(context, null);
    }

    public TaurusFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        requestLayout();
    }

    public int getMaxLine() {
        return maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every child then fits on the first line.
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineCount = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int totalHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // No used width is passed, so each child may measure as wide as the whole layout
            // rather than just the room left on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new line starts for the first visible child, or when the current line is not empty
            // and this child would pass the available width. A child wider than everything still
            // sits alone on its own line. For example, with 100 available, a line at 70 and a
            // child of 40, the total of 110 is over 100, so the child opens the next line.
            if (lineCount == 0 || (lineWidth > 0 && lineWidth + childWidth > available)) {
                // Once the limit is reached the loop stops, so later children add neither width
                // nor height and are not measured in this pass.
                if (maxLine > 0 && lineCount == maxLine) {
                    break;
                }
                // The height of the line just closed is added; for the first child lineHeight is
                // still 0.
                totalHeight += lineHeight;
                lineCount++;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            maxWidth = Math.max(maxWidth, lineWidth);
        }
        // The last open line is added after the loop, including when the loop broke on maxLine.
        totalHeight += lineHeight;

        // EXACTLY takes the given width, AT_MOST takes the content width capped at the limit, and
        // UNSPECIFIED takes the content width. For example, a widest line of 180 with padding 10
        // and 10 under AT_MOST 150 gives 150.
        int width = widthMode == MeasureSpec.EXACTLY
                ? widthSize : Math.min(maxWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The room comes from the final bounds rather than the measure spec, so lines break
        // against the width actually given.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineCount = 0;
        int lineHeight = 0;
        boolean full = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Once full is set, no further line checks happen, and every later visible child takes
            // the empty-layout branch.
            if (!full && (lineCount == 0 || (x > getPaddingLeft() && x - getPaddingLeft() + childWidth > available))) {
                if (maxLine > 0 && lineCount == maxLine) {
                    full = true;
                } else {
                    // y moves down by the previous line's tallest child, but only from the second
                    // line on.
                    if (lineCount > 0) {
                        y += lineHeight;
                    }
                    lineCount++;
                    x = getPaddingLeft();
                    lineHeight = 0;
                }
            }
            if (full) {
                // Past the last allowed line: laid out empty so it does not show.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Other params types are rejected, so they get converted through generateLayoutParams,
        // which keeps the MarginLayoutParams casts in measure and layout valid.
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new FlowLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // A MarginLayoutParams source keeps its margins; a plain source gets zero margins.
        if (p instanceof MarginLayoutParams) {
            return new FlowLayoutParams((MarginLayoutParams) p);
        }
        return new FlowLayoutParams(p);
    }

    /**
     * Layout params of a TaurusFlowLayout child: its size and margins.
     */
    public static class FlowLayoutParams extends MarginLayoutParams {

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FlowLayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public FlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
