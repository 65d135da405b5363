package com.alibaba.taurus.user.kit.widget.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A vertical list that asks for the next page when the user scrolls near its end. While a page
 * is loading no further page is asked for; the owner calls setLoading(false) when it arrives.
 */
public class PageableRecyclerView extends RecyclerView {

    /** Asked for the next page; returns whether a page request was started. */
    public interface OnLoadMoreListener {
        boolean onLoadMore();
    }

    /** How close to the last item (in items) the next page is asked for. */
    private static final int LOAD_MORE_THRESHOLD = 3;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;

    public PageableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public PageableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    maybeLoadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    private void maybeLoadMore() {
        if (loading || onLoadMoreListener == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int total = manager.getItemCount();
        int last = manager.findLastVisibleItemPosition();
        if (total > 0 && last >= total - 1 - LOAD_MORE_THRESHOLD) {
            loading = onLoadMoreListener.onLoadMore();
        }
    }
}
