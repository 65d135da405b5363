package com.alibaba.android.dingtalkim.adapters.combinedholder.senderview.layoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the layout managers of a combined message's sender views: items flow left to right in
 * lines inside the padding, and nothing scrolls. Subclasses place the items in layoutChildren,
 * after the previous children have been scrapped.
 */
public abstract class BaseCombineLayoutManager extends RecyclerView.LayoutManager {
    protected final Context context;

    public BaseCombineLayoutManager(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (state.isPreLayout()) {
            return;
        }
        layoutChildren(recycler, state);
    }

    /** Adds, measures and places the items; the previous children are already scrapped. */
    protected abstract void layoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state);

    /** The width inside the padding that items may take. */
    protected int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** The measured width of a child with its decorations and margins. */
    protected int getItemWidth(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    /** The measured height of a child with its decorations and margins. */
    protected int getItemHeight(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    /**
     * The width a view taken from the recycler would take, measured without adding it; the view
     * goes back to the recycler.
     */
    protected int measureItemWidth(RecyclerView.Recycler recycler, View view) {
        measureChildWithMargins(view, 0, 0);
        int width = getItemWidth(view);
        recycler.recycleView(view);
        return width;
    }
}
