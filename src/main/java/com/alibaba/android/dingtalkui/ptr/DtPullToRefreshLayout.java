/*
 * Wraps PtrFrameLayout with fixed tuning and manages one PullRefreshView header. The header is
 * installed both as the header view and as a UI handler that receives drag and refresh callbacks.
 * Completion first runs the header's own completion animation, then calls the framework's
 * refreshComplete after a delay through a shared Runnable. That Runnable is cancelled, and the
 * header reset, when the layout leaves the window.
 */
package com.alibaba.android.dingtalkui.ptr;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import taurus.PullRefreshView;

/**
 * A pull to refresh layout. To add a header, use {@link #setDefaultHeader()} or {@link #setHeader(PullRefreshView)}.
 */
public class DtPullToRefreshLayout extends PtrFrameLayout {
    /**
     * Null until setDefaultHeader or setHeader is called. Until then, the text and completion
     * calls skip their header part.
     */
    private PullRefreshView header;

    /**
     * A single instance is used so that removeCallbacks can cancel a pending completion. Each
     * dtStyleRefreshComplete call posts it again, so repeated calls queue repeated runs.
     */
    private Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            refreshComplete();
        }
    };

    public DtPullToRefreshLayout(Context context) {
        this(context, null);
    }

    public DtPullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        // A ratio of 1.2 means the pull must reach 1.2 header heights before a refresh triggers.
        // Both close animations take 500 ms, and the header stays visible while refreshing.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setLoadingMinTime(0);
        setDurationToClose(500);
        setDurationToCloseHeader(500);
        setKeepHeaderWhenRefresh(true);
    }

    /**
     * Set default Pull2Refresh header style
     */
    public void setDefaultHeader() {
        header = new DtPull2RefreshHeaderWithFourBall(getContext());
        // The new header is registered as a UI handler so it receives position and refresh
        // callbacks.
        setHeaderView(header.getView());
        addPtrUIHandler(header);
    }

    /**
     * @param header Set Pull2Refresh header in business
     */
    public void setHeader(PullRefreshView header) {
        if (header == null) {
            return;
        }
        // The previous header is unregistered before the swap so it stops receiving callbacks. A
        // null argument leaves the current header in place.
        removePtrUIHandler(this.header);
        this.header = header;
        setHeaderView(this.header.getView());
        addPtrUIHandler(this.header);
    }

    /**
     * Set text content in header
     *
     * @param headerTextContent texts shown in the header
     */
    public void setHeaderTextContent(HeaderTextContent headerTextContent) {
        // Applies only to the header present at this moment. When no header is set, the content is
        // dropped, and a header installed later does not receive it.
        if (header != null) {
            header.setHeaderTextContent(headerTextContent);
        }
    }

    /**
     * Indicates refresh complete with success
     */
    public void dtStyleRefreshComplete() {
        if (this.header != null) {
            this.header.onDtUIRefreshComplete();
        }
        // The 1000 ms delay lets the default header's 1000 ms completion animation finish before
        // the framework closes the header.
        postDelayed(refreshCompleteRunnable, 1000);
    }

    /**
     * Indicates refresh complete with success and delay
     *
     * @param delay the delay before the refresh is completed
     */
    public void dtStyleRefreshComplete(long delay) {
        if (this.header != null) {
            this.header.onDtUIRefreshComplete();
        }
        postDelayed(refreshCompleteRunnable, delay);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting cancels the header's animators. Removing the Runnable stops refreshComplete
        // from running after the view has been detached.
        if (this.header != null) {
            this.header.reset();
        }
        removeCallbacks(refreshCompleteRunnable);
    }

    /**
     * 头部显示的文案条件
     */
    public static class HeaderTextContent {
        public String pullText;
        public String releaseText;
        public String loadingText;
        public String completeText;

        enum State {
            PULL,
            RELEASE,
            LOADING,
            COMPLETE
        }

        /**
         * Does nothing for a null view. setText is skipped when the text is unchanged, because the
         * drag callbacks call this on every position change.
         */
        public void applyToView(TextView textView, State state) {
            if (textView == null) {
                return;
            }
            String text = getTextForState(state);
            if (!TextUtils.equals(text, textView.getText())) {
                textView.setText(text);
            }
        }

        public String getTextForState(State state) {
            switch (state) {
                case PULL:
                    return pullText;
                case RELEASE:
                    return releaseText;
                case LOADING:
                    return loadingText;
                case COMPLETE:
                    return completeText;
            }
            return "";
        }
    }
}
