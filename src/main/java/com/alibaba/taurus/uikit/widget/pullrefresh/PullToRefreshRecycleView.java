/*
 * Supplies the RecyclerView that PullToRefreshBase hosts: a vertical linear list whose scrolls
 * toward the end ask the base to load more, with the end judged by whether the list can still
 * scroll down. The base's own checks (scroll loading on, more data, not already loading, a
 * listener set) decide whether such a scroll actually starts a load.
 */
package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A list that loads more when scrolled to its end. */
public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        // A LinearLayoutManager is vertical by default, which matches the vertical end check in
        // isReadyForPullUp.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // Only scrolls toward the end (dy > 0) are passed on, so scrolling up, or a layout
                // pass reported with dy 0, never starts a load.
                if (dy > 0) {
                    onRefreshableViewScrolled();
                }
            }
        });
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullUp() {
        RecyclerView recyclerView = getRefreshableView();
        // Cannot scroll further down: the end is shown.
        return !recyclerView.canScrollVertically(1);
    }
}
