package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that asks for another page when the user scrolls within the prefetch size of its end
 * ("down") or, unless the upside is marked ended, of its start ("up"). Paging can be switched off
 * (owners do so while a page loads) and the list marked ended (no more pages). One request per end
 * is made until the adapter's data changes or the owner sets paging or the end again.
 */
public class TaurusPageableRecyclerView extends RecyclerView {

    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";

    /** Asked for the next page at the end of the list. */
    public interface OnLoadMoreListener {
        void onLoadMore(TaurusPageableRecyclerView recyclerView);
    }

    /** Asked for another page at either end: direction is "up" or "down". */
    public interface OnLoadMoreListener2 {
        void onLoadMore(String direction, TaurusPageableRecyclerView recyclerView);
    }

    private static final int DEFAULT_PREFETCH_SIZE = 5;

    private OnLoadMoreListener mOnLoadMoreListener;
    private OnLoadMoreListener2 mOnLoadMoreListener2;
    private boolean mPageable = true;
    private boolean mEnd;
    private boolean mUpsideLoadEnd;
    private int mPrefetchSize = DEFAULT_PREFETCH_SIZE;
    private boolean mAskedDown;
    private boolean mAskedUp;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            resetAsked();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            resetAsked();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            resetAsked();
        }
    };

    public TaurusPageableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public TaurusPageableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaurusPageableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    maybeLoadDown();
                } else if (dy < 0) {
                    maybeLoadUp();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
        }
        resetAsked();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnLoadMoreListener2(OnLoadMoreListener2 listener) {
        mOnLoadMoreListener2 = listener;
    }

    /** Whether scrolling to an end asks for another page. */
    public void setPageable(boolean pageable) {
        mPageable = pageable;
        resetAsked();
    }

    /** Marks the list ended: no more pages are asked for at its end. */
    public void setEnd(boolean end) {
        mEnd = end;
        resetAsked();
    }

    /** Marks the start ended: no pages are asked for at its start. */
    public void setUpsideLoadEnd(boolean end) {
        mUpsideLoadEnd = end;
        resetAsked();
    }

    /** How many items from an end the next page is asked for. */
    public void setPrefetchSize(int size) {
        mPrefetchSize = Math.max(0, size);
    }

    private void resetAsked() {
        mAskedDown = false;
        mAskedUp = false;
    }

    private void maybeLoadDown() {
        if (!mPageable || mEnd || mAskedDown || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (mOnLoadMoreListener == null && mOnLoadMoreListener2 == null) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int total = manager.getItemCount();
        int last = manager.findLastVisibleItemPosition();
        if (total > 0 && last != NO_POSITION && last >= total - 1 - mPrefetchSize) {
            mAskedDown = true;
            if (mOnLoadMoreListener != null) {
                mOnLoadMoreListener.onLoadMore(this);
            }
            if (mOnLoadMoreListener2 != null) {
                mOnLoadMoreListener2.onLoadMore(DIRECTION_DOWN, this);
            }
        }
    }

    private void maybeLoadUp() {
        if (!mPageable || mUpsideLoadEnd || mAskedUp || mOnLoadMoreListener2 == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        if (manager.getItemCount() > 0 && first != NO_POSITION && first <= mPrefetchSize) {
            mAskedUp = true;
            mOnLoadMoreListener2.onLoadMore(DIRECTION_UP, this);
        }
    }
}
