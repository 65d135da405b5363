/*
 * Lays out sender items grouped under header items (adapter view type 3). Items before the first
 * header are skipped, each header takes its own row, and its items flow left to right and wrap,
 * with at most two item rows per header before the rest of that section is dropped. Each recursive
 * layoutRows call starts at a new header or at the item that overflowed, and three calls at most
 * are made. A trailing "more" item (type 2) is kept out of the flow and placed afterwards when
 * anything was dropped or fillLastRow is set.
 */
package com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import taurus.SenderListListeners;

public class CombinedSenderCategoryLayoutManager extends BaseCombineLayoutManager {
    /**
     * Only used to decide which line index is the last one allowed to start a new section.
     */
    private int columnCount = 3;

    private SenderListListeners adapter;
    private boolean fillLastRow;
    /**
     * With 2, a section holds its header row plus two item rows; the first item row after the
     * header is not counted as a wrap.
     */
    private int maxWraps = 2;

    /**
     * Shared by all recursive calls; wrapped records that some item was dropped.
     */
    private RowState rowState = new RowState();

    static class RowState {
        boolean wrapped;

        private RowState() {}
    }

    public CombinedSenderCategoryLayoutManager(Context context, SenderListListeners adapter) {
        super(context);
        this.adapter = adapter;

    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setFillLastRow(boolean fillLastRow) {
        this.fillLastRow = fillLastRow;
    }

    @Override
    protected void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }

        int lastIndex = itemCount - 1;
        int moreIndex = -1;
        // 类型 2：最后一项更多按钮
        if (adapter.getItemViewType(lastIndex) == 2) {
            moreIndex = lastIndex;
        }

        // Starting from fillLastRow forces the "more" item to be placed even when nothing
        // overflows.
        rowState.wrapped = fillLastRow; // 初始时确认，下移是最后一项更多按钮是否需要填充到最后一行
        layoutRows(recycler, 0, moreIndex != -1 ? lastIndex : itemCount, 0, paddingTop, paddingLeft, rowState);

        if (moreIndex != -1) {
            boolean isWrapped = rowState.wrapped;
            if (isWrapped) {
                View moreView = recycler.getViewForPosition(moreIndex);
                int origWidth = measureItemWidth(recycler, moreView);
                fillTrailingItem(recycler, origWidth, moreIndex);
            }
        }
    }

    private void layoutRows(RecyclerView.Recycler recycler, int startIndex, int endIndex, int lineIndex, int top, int left, RowState rowState) {
        // Caps the recursion at three sections.
        if (lineIndex >= 3) {
            return;
        }
        boolean isLastLine = lineIndex == columnCount - 1;

        int contentWidth = getPaddingLeft() + getAvailableWidth();
        boolean hadHeader = false; // 该行是否有头部的标题
        boolean onlyHeaders = true; // 还没有放置过非标题项，标题占据一行
        int wraps = 0;
        int line_height = 0;
        for (int pos = startIndex; pos < endIndex; pos++) {
            // 类型 3：头部标题
            boolean isHead = adapter.getItemViewType(pos) == 3;
            if (isHead) {
                if (hadHeader) { // 每行最多一个header（头部标题），第二个header另起一行
                    if (!isLastLine) {
                        layoutRows(recycler, pos, endIndex, lineIndex + 1, line_height + top, left, rowState);
                    }
                    return;
                }
                hadHeader = true;
            }
            // Items reached before a header in this call are not laid out, which is how a
            // section's overflow gets skipped.
            if (!hadHeader) {
                continue;
            }
            View view = recycler.getViewForPosition(pos);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int itemWidth = getItemWidth(view);
            int itemHeight = getItemHeight(view);

            // wrap line
            if (isHead || onlyHeaders || left + itemWidth > contentWidth) {
                left = getPaddingLeft();
                top += line_height;
                // Trace: header (no count), first item row (no count), second row (wraps becomes
                // 1), and the next overflow recycles the view and moves on.
                if (wraps >= maxWraps - 1) {
                    removeAndRecycleView(view, recycler);
                    rowState.wrapped = true; // 进入下个行的处理
                    layoutRows(recycler, pos, endIndex, lineIndex + 1, top, left, rowState);
                    return;
                }
                if (!isHead && !onlyHeaders) {
                    wraps++; // head不算在折行内
                }
            }

            onlyHeaders = isHead ? onlyHeaders : false;

            int right = left + itemWidth;
            layoutDecoratedWithMargins(view, left, top, right, top + itemHeight);
            line_height = Math.max(line_height, itemHeight);
            left = right;
        }
    }

    private void fillTrailingItem(RecyclerView.Recycler recycler, int itemWidth, int trailingPosition) {
        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        View lastView = null;
        int top = 0;
        int left = 0;
        // 从后向前移动
        for (int pos = childCount -1; pos >= 0; pos--) {
            lastView = getChildAt(pos);
            if (lastView == null) {
                continue;
            }
            if (lastView.getRight() + itemWidth <= getPaddingLeft() + getAvailableWidth()) {
                top = lastView.getTop();
                left = lastView.getRight();
                break;
            } else {
                // 移动更多项至前一项
                removeAndRecycleView(lastView, recycler);
            }
        }

        View reusedView = recycler.getViewForPosition(trailingPosition);
        addView(reusedView);
        measureChildWithMargins(reusedView, 0, 0);
        layoutDecoratedWithMargins(reusedView, left, top, left + itemWidth, top + getItemHeight(reusedView));
    }
}
