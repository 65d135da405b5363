package com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Flows the sender items left to right over at most maxLines lines. A trailing "more" item (view
 * type 2) always ends the layout: when it would not fit after the last placed item, items are
 * taken off the end until it does. After each layout the listener learns how many lines are used.
 */
public class CombinedMsgSenderLayoutManager extends BaseCombineLayoutManager {

    /** Told the number of lines the last layout used. */
    public interface LineCountListener {
        void onLineCountChanged(int lineCount, boolean quickScroll);
    }

    private int maxLines = Integer.MAX_VALUE;
    private LineCountListener lineCountListener;

    public CombinedMsgSenderLayoutManager(Context context) {
        super(context);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setLineCountListener(LineCountListener listener) {
        this.lineCountListener = listener;
    }

    @Override
    protected void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int contentWidth = getPaddingLeft() + getAvailableWidth();
        // 类型 2：最后一项更多按钮
        int moreIndex = getItemViewTypeAt(itemCount - 1) == 2 ? itemCount - 1 : -1;
        int end = moreIndex != -1 ? moreIndex : itemCount;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int lines = 1;
        for (int pos = 0; pos < end; pos++) {
            View view = recycler.getViewForPosition(pos);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getItemWidth(view);
            int height = getItemHeight(view);
            if (left + width > contentWidth && left > getPaddingLeft()) {
                if (lines >= maxLines) {
                    removeAndRecycleView(view, recycler);
                    break;
                }
                lines++;
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }

        if (moreIndex != -1) {
            lines = placeMoreItem(recycler, moreIndex, contentWidth, left, top, lineHeight, lines);
        }
        if (lineCountListener != null) {
            // These lines never scroll, so a layout is never a quick scroll.
            lineCountListener.onLineCountChanged(lines, false);
        }
    }

    /** The adapter's view type of the item; -1 while no adapter is at hand. */
    private int getItemViewTypeAt(int position) {
        RecyclerView.Adapter adapter = attachedRecyclerView == null ? null : attachedRecyclerView.getAdapter();
        return adapter == null ? -1 : adapter.getItemViewType(position);
    }

    private RecyclerView attachedRecyclerView;

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        attachedRecyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        attachedRecyclerView = null;
    }

    private int placeMoreItem(RecyclerView.Recycler recycler, int moreIndex, int contentWidth,
                              int left, int top, int lineHeight, int lines) {
        View more = recycler.getViewForPosition(moreIndex);
        addView(more);
        measureChildWithMargins(more, 0, 0);
        int width = getItemWidth(more);
        int height = getItemHeight(more);
        if (left + width > contentWidth && left > getPaddingLeft()) {
            if (lines < maxLines) {
                lines++;
                left = getPaddingLeft();
                top += lineHeight;
            } else {
                // Takes items off the end of the last line until the "more" item fits after them.
                for (int i = getChildCount() - 2; i >= 0; i--) {
                    View child = getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    left = getDecoratedLeft(child) - params.leftMargin;
                    removeAndRecycleView(child, recycler);
                    if (left + width <= contentWidth || left <= getPaddingLeft()) {
                        break;
                    }
                }
            }
        }
        layoutDecoratedWithMargins(more, left, top, left + width, top + height);
        return lines;
    }
}
