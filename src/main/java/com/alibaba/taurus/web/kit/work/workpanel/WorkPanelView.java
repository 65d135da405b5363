/*
 * A bottom panel of frequently used apps that slides by changing its own vertical scroll: scrollY
 * 0 shows it fully, and scrollY equal to its height hides it. scrollToOffset clamps every offset,
 * derives progress, state and clickability, and reports them to StateChangeListener. Drags feed it
 * through scrollDistance, animated slides through the Scroller and computeScroll, and instant
 * moves through scrollTo(state, false). initFrequentApps loads apps asynchronously into a
 * four-column grid or shows an error panel whose tap retries. Tapping an app records it, hides the
 * panel and opens the app.
 */
package com.alibaba.taurus.web.kit.work.workpanel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import taurus.ApiError;
import taurus.DensityUtil;
import taurus.R;
import taurus.SignCallback;
import taurus.TaurusLogger;
import taurus.TaurusSdk;
import taurus.WebPageController;
import taurus.WorkPanelAdapter;
import taurus.WorkService;

/**
 * 常用服务面板
 *
 */
public class WorkPanelView extends LinearLayout {
    private RecyclerView recyclerView;
    private TextView backText;
    private LinearLayout emptyPanel;
    private TextView errorDescText;
    private TextView errorRetryText;

    private StateChangeListener stateChangeListener;

    /**
     * Starts as EXITED; the layout listener and the posted hidePanel keep the content scrolled out
     * of view until something moves it.
     */
    private String state = State.EXITED;
    /**
     * Visible fraction from 0 (hidden) to 1 (fully shown), set by scrollToOffset; it is also the
     * starting alpha for animated state changes.
     */
    private float progress = 0;
    private Scroller scroller;

    /**
     * Source-only string constants, so nothing checks values at run time; the methods compare with
     * equals and do nothing for unknown strings.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
        String ENTERED = "ENTERED";
        String EXITED = "EXITED";
        String INTERMEDIATE = "INTERMEDIATE";
    }

    public interface StateChangeListener {
        void onStateChanged(float progress, String state);
    }

    public WorkPanelView(Context context) {
        this(context, null);
    }

    public WorkPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        initViews();

        // A null interpolator makes the Scroller use its default one.
        scroller = new Scroller(context, null, true);
        // Re-pins the offset on each size change, because the hidden offset equals the height.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        // Deferred instead of run now, since the height is still 0 while constructing.
        post(() -> hidePanel());
    }

    private void onLayoutChanged(View v, int left, int top, int right,
                                 int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Log.d("WorkPanelView", "height =" + getHeight());
        // INTERMEDIATE offsets are left where they are.
        if (state.equals(State.ENTERED)) {
            //已经进入状态下，保持在0
            scrollTo(getScrollX(), 0);
        } else if (state.equals(State.EXITED)) {
            //保持隐藏
            scrollTo(getScrollX(), getHeight());
        }
    }

    private void hidePanel() {
        // Uses View.scrollTo directly, so progress, state and the listener are not touched.
        Log.d("WorkPanelView", "height =" + getHeight());
        //保持隐藏
        scrollTo(getScrollX(), getHeight());
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_work_panel_view, this);

        recyclerView = findViewById(R.id.recent_recycleview);
        backText = findViewById(R.id.tv_back);
        backText.setText(" " + getResources().getString(R.string.work_back_to_work) + " ");
        emptyPanel = findViewById(R.id.work_panel_empty);
        // Tapping the error panel reruns the query, which serves as the retry action.
        emptyPanel.setOnClickListener(v -> onEmptyPanelClick(v));
        errorDescText = findViewById(R.id.tv_error_desc);
        errorRetryText = findViewById(R.id.tv_error_retry);

        backText.setOnClickListener(v -> onBackClick(v));
    }

    private void onEmptyPanelClick(View v) {
        initFrequentApps();
    }

    private void onBackClick(View v) {
        this.animateToState(State.EXITED, true);
    }

    public void setOnStateChangeListener(StateChangeListener listener) {
        stateChangeListener = listener;
    }

    /**
     * 将数据设置到面板中
     */
    private void setWorkPanelData(List<WorkPanelItem> items) {
        // A new grid manager and adapter are created each time data arrives.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        WorkPanelAdapter adapter = new WorkPanelAdapter(getContext(), items);
        adapter.setOnItemClickListener(new WorkPanelAdapter.OnWorkItemClickListener() {
            @Override
            public void onItemClick(final WorkPanelItem item) {
                // The open event is recorded and the panel slides out before launching; when
                // properties or the service are missing, the method logs and returns, and the
                // panel still closes.
                WorkService.saveOpenEvent(item);
                WorkPanelView.this.animateToState(State.EXITED, true);
                AppTypePropertiesBean appTypeProperties = item.getAppTypeProperties();
                if (appTypeProperties == null) {
                    TaurusLogger.error("taurusWeb", "onItemClick", "appTypeProperties == null");
                    return;
                }
                WebPageController webService = TaurusSdk.getService(WebPageController.class);
                if (webService == null) {
                    TaurusLogger.error("taurusWeb", "onItemClick", "webService == null");
                    return;
                }
                // 优先根据schema打开
                String schema = appTypeProperties.getSchema();
                if (!TextUtils.isEmpty(schema)) {
                    webService.openWindow(schema, null);
                } else {
                    String appType = item.getAppType();
                    // Types match ignoring case: miniApp opens by appId through loadUrl, and h5
                    // opens by url through startPage. Any other type, or an empty id or url, opens
                    // nothing.
                    if ("miniApp".equalsIgnoreCase(appType)) {
                        String appId = appTypeProperties.getAppId();
                        if (!TextUtils.isEmpty(appId)) {
                            webService.loadUrl(appId);
                        }
                    } else if ("h5".equalsIgnoreCase(appType)) {
                        // 打开H5页面
                        String url = appTypeProperties.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            webService.startPage(url, null);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void initFrequentApps() {
        WorkService.queryFrequentApps(new SignCallback<List<WorkPanelItem>>() {
            @Override
            public void onError(ApiError error) {
                // A failure hides the grid and shows the failure message with the retry label.
                recyclerView.setVisibility(GONE);
                showError(getContext().getString(R.string.work_getportallist_fail),
                        getContext().getString(R.string.work_try_again));
            }

            @Override
            public void onSuccess(List<WorkPanelItem> list) {
                if (getContext() == null) {
                    return;
                }
                if (list == null || list.size() == 0) {
                    recyclerView.setVisibility(GONE);
                    // An empty result shows the no-data message with a blank retry label; tapping
                    // the panel still reruns the query.
                    showError(getContext().getString(R.string.work_panel_nodata),"");
                    return;
                }
                setWorkPanelData(list);
                hideError();
                recyclerView.setVisibility(VISIBLE);
            }
        });
    }

    private void showError(String desc, String retry) {
        this.errorDescText.setText(desc);
        this.errorRetryText.setText(retry);
        this.emptyPanel.setVisibility(VISIBLE);
    }

    private void hideError() {
        this.emptyPanel.setVisibility(GONE);
    }

    /**
     * 根据滑动距离推断意图
     */
    public String getTargetStateByDistance(int distance) {
        // Drags longer than 150dp, converted to pixels for this screen, target ENTERED; anything
        // shorter returns EXITED.
        if (distance > DensityUtil.dp2px(getContext(), 150)) {
            return State.ENTERED;
        }
        return State.EXITED;
    }

    /**
     * 底部面板的高度，距离底部的距离
     */
    public void scrollDistance(int distance) {
        // The distance is how far the panel top has been pulled up from the bottom: height 800 and
        // distance 300 give offset 500, which is progress 0.375.
        scrollToOffset(getHeight() - distance);
    }

    public void scrollTo(@State String targetState, boolean slidingAnimationEnabled) {
        // Stops a slide in progress so the new one starts from the current offset.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }

        if (slidingAnimationEnabled) {
            int dx = 0, dy = 0, duration = 0;
            if (State.ENTERED.equals(targetState)) {
                dy = -getScrollY();
                // Duration scales with the remaining distance, 300 ms for a full height: height
                // 800, scrollY 400 and ENTERED give dy -400 and 150 ms, with integer truncation.
                duration = Math.abs(dy) * 300 / getHeight();
                scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
            } else if (State.EXITED.equals(targetState)) {
                dy = getHeight() - getScrollY();
                duration = Math.abs(dy) * 300 / getHeight();
            }

            scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
            // Triggers a redraw, which calls computeScroll to step the Scroller.
            invalidate();
        } else {
            if (State.ENTERED.equals(targetState)) {
                scrollToOffset(0);
            } else if (State.EXITED.equals(targetState)) {
                scrollToOffset(getHeight());
            }
        }
    }

    private void animateToState(@State String targetState, boolean slidingAnimationEnabled) {
        if (!State.EXITED.equals(targetState) && !State.ENTERED.equals(targetState)) {
            return;
        }

        if (!slidingAnimationEnabled) {
            this.scrollTo(targetState, false);
        } else {
            // The fade starts at the current visible fraction and ends at 1 for ENTERED or 0 for
            // EXITED over 400 ms; the position jumps only when the fade ends.
            float fromAlpha = progress * 1.0f;
            float toAlpha = 0.0f;
            if (State.ENTERED.equals(targetState)) {
                toAlpha = 1.0f;
            }
            AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Drops the finished fade before the instant jump to the target offset.
                    WorkPanelView.this.clearAnimation();
                    WorkPanelView.this.scrollTo(targetState, false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.startAnimation(animation);
        }
    }

    private void scrollToOffset(int newYOffset) {
        /**
         * 保持newYOffset介于0到面板高度之间
         */
        int actualOffset = Math.min(Math.max(0, newYOffset), getHeight());
        scrollTo(getScrollX(), actualOffset);

        /**
         * 基于y量计算进度值
         */
        progress = (getHeight() - actualOffset + 0.0f) / getHeight();
        // Exact float checks hold because the clamped ends 0 and height give exactly 1 and 0.
        // Example: height 800 with offset 200 gives 0.75, which is INTERMEDIATE.
        if (0.0f == progress) {
            state = State.EXITED;
            // scrollToOffset makes the panel clickable only when it is fully entered, so in other
            // states the panel itself does not claim taps.
            super.setClickable(false);
        } else if (1.0f == progress) {
            state = State.ENTERED;
            setClickable(true);
        } else {
            super.setClickable(false);
            state = State.INTERMEDIATE;
        }
        // Reported on every offset change, including each animation frame, not only when the state
        // changes.
        if (stateChangeListener != null) {
            stateChangeListener.onStateChanged(progress, state);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame goes through scrollToOffset so progress and state follow the slide;
        // invalidate keeps frames coming until the Scroller finishes.
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                scrollToOffset(scroller.getCurrY());
                invalidate();
            }
        }
    }
}
