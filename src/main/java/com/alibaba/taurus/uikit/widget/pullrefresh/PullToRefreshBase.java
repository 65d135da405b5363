package com.alibaba.taurus.uikit.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.taurus.R;

/**
 * A scrollable view (T) that loads more when scrolled to its end: when scroll loading is on and
 * more data is said to exist, reaching the end shows the footer and calls the refresh listener's
 * pull-up hook once; the owner calls onPullUpLoadMoreComplete when the page has arrived.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Receives the load requests. Each hook falls through to the next by default
     * (onPullUpToRefresh, onRefresh, onPullRefresh, a), so a listener overrides the one it needs.
     */
    public static class OnRefreshListener<V extends View> {
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onPullRefresh(refreshView);
        }

        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        public void onRefresh(PullToRefreshBase<V> refreshView) {
            onPullRefresh(refreshView);
        }

        public void onPullRefresh(PullToRefreshBase<V> refreshView) {
            onRefreshStarted(refreshView);
        }

        public void onRefreshStarted(PullToRefreshBase<V> refreshView) {
        }
    }

    /** Same as OnRefreshListener. */
    public static class OnRefreshListenerAdapter<V extends View> extends OnRefreshListener<V> {
    }

    /** Same as OnRefreshListener. */
    public static class SimpleOnRefreshListener<V extends View> extends OnRefreshListener<V> {
    }

    /** Same as OnRefreshListener. */
    public static class SimpleRefreshListener<V extends View> extends OnRefreshListener<V> {
    }

    /** Same as OnRefreshListener. */
    public static class BaseRefreshListener<V extends View> extends OnRefreshListener<V> {
    }

    private final T refreshableView;
    private final LinearLayout footerLoadingLayout;
    private final ProgressBar footerProgress;
    private final TextView footerText;
    private OnRefreshListener<T> onRefreshListener;
    private boolean scrollLoadEnabled;
    private boolean hasMoreData = true;
    private boolean loadingMore;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerLoadingLayout = new LinearLayout(context);
        footerLoadingLayout.setOrientation(HORIZONTAL);
        footerLoadingLayout.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        footerLoadingLayout.setPadding(padding, padding, padding, padding);
        footerProgress = new ProgressBar(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        footerLoadingLayout.addView(footerProgress, new LayoutParams(size, size));
        footerText = new TextView(context);
        footerText.setPadding(padding, 0, 0, 0);
        footerLoadingLayout.addView(footerText);
        footerLoadingLayout.setVisibility(GONE);
        footerLoadingLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Makes the view this layout scrolls. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    /** The footer shown while more is loading, or when there is no more; lists put it as their last row. */
    public View getFooterLoadingLayout() {
        return footerLoadingLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.onRefreshListener = listener;
    }

    /** Whether reaching the end loads more. */
    public void setScrollLoadEnabled(boolean enabled) {
        this.scrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return scrollLoadEnabled;
    }

    /**
     * Whether there is more to load; without more, the footer says so when showNoMoreTip is true
     * and is hidden otherwise.
     */
    public void setHasMoreData(boolean hasMoreData, boolean showNoMoreTip) {
        this.hasMoreData = hasMoreData;
        if (hasMoreData) {
            footerLoadingLayout.setVisibility(GONE);
        } else if (showNoMoreTip) {
            footerProgress.setVisibility(GONE);
            footerText.setText(R.string.uikit_pull_refresh_no_more);
            footerLoadingLayout.setVisibility(VISIBLE);
        } else {
            footerLoadingLayout.setVisibility(GONE);
        }
    }

    /** The requested page has arrived (or failed): the footer hides and the next end of scroll loads again. */
    public void onPullUpLoadMoreComplete() {
        loadingMore = false;
        if (hasMoreData) {
            footerLoadingLayout.setVisibility(GONE);
        }
    }

    /** Called by subclasses when the view has scrolled; loads more when at the end. */
    protected void onRefreshableViewScrolled() {
        if (!scrollLoadEnabled || !hasMoreData || loadingMore || onRefreshListener == null || !isReadyForPullUp()) {
            return;
        }
        loadingMore = true;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText(null);
        footerLoadingLayout.setVisibility(VISIBLE);
        onRefreshListener.onPullUpToRefresh(this);
    }
}
