// Stand-in for the pull-to-refresh layout library class in the form this app uses it (its header
// callbacks are taurus.RefreshHeaderHandler and its indicator taurus.PtrIndicator, which the
// served library does not take): a layout that moves its content down under a header as it is
// pulled and tells the header handlers of each state.
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import taurus.PtrIndicator;
import taurus.PullRefreshHandler;
import taurus.RefreshHeaderHandler;

public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private final List<RefreshHeaderHandler> handlers = new ArrayList<>();
    private PtrIndicator indicator = new PtrIndicator();
    private View headerView;
    private View contentView;
    private byte status = PTR_STATUS_INIT;
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int loadingMinTime;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean keepHeaderWhenRefresh;
    private boolean disableWhenHorizontalMove;
    private boolean horizontalMoving;
    private long loadingStartTime;
    private ValueAnimator scroller;
    private PullRefreshHandler ptrHandler;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The library reads its settings (header and content ids, resistance, durations, keeping the
     * header) from XML attributes in its constructor; this stub passes attrs only to ViewGroup, so
     * those attributes are ignored and the settings come only from the setters.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyIndicatorSettings();
    }

    private void applyIndicatorSettings() {
        indicator.setResistance(resistance);
        indicator.setRatioOfHeaderHeightToRefresh(ratioOfHeaderHeightToRefresh);
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
        indicator.setResistance(resistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
        indicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setLoadingMinTime(int time) {
        loadingMinTime = time;
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        disableWhenHorizontalMove = disable;
    }

    public void setPtrIndicator(PtrIndicator ptrIndicator) {
        if (ptrIndicator == null || ptrIndicator == indicator) {
            return;
        }
        ptrIndicator.setHeaderHeight(indicator.getHeaderHeight());
        ptrIndicator.setCurrentPos(indicator.getCurrentPosY());
        indicator = ptrIndicator;
        applyIndicatorSettings();
    }

    public void setHeaderView(View header) {
        if (headerView != null && header != null && headerView != header) {
            removeView(headerView);
        }
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            header.setLayoutParams(lp);
        }
        headerView = header;
        addView(header);
    }

    public void addPtrUIHandler(RefreshHeaderHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removePtrUIHandler(RefreshHeaderHandler handler) {
        handlers.remove(handler);
    }

    /** Ends the refresh: the header hears of it and the content goes back to the top. */
    public void refreshComplete() {
        long wait = loadingMinTime - (System.currentTimeMillis() - loadingStartTime);
        if (status == PTR_STATUS_LOADING && wait > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshComplete();
                }
            }, wait);
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (RefreshHeaderHandler handler : handlers) {
            handler.onUIRefreshComplete(this);
        }
        scrollToPos(0, durationToCloseHeader);
    }

    /** Called when a pull is released past the refresh offset; subclasses start their load here. */
    protected void onRefreshBegin() {
        if (ptrHandler != null) {
            ptrHandler.onPullRefresh(this);
        }
    }

    /** The handler told when a pull is released past the refresh offset. */
    public void setPtrHandler(PullRefreshHandler handler) {
        ptrHandler = handler;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The library throws when it holds more than two children and can take its header from the
        // XML; this stub never throws and takes as content the first child that is not the header
        // set so far, so when no header has been set yet the first child becomes the content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (contentView == null && child != headerView && headerView != null) {
            contentView = child;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (headerView != null) {
            indicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                int height = child.getMeasuredHeight();
                child.layout(left, top + offset - height, left + child.getMeasuredWidth(), top + offset);
            } else {
                child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || headerView == null || contentView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                horizontalMoving = false;
                if (scroller != null) {
                    scroller.cancel();
                }
                indicator.onPressDown(e.getX(), e.getY());
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                indicator.onMove(e.getX(), e.getY());
                float dx = indicator.getOffsetX();
                float dy = indicator.getOffsetY();
                if (disableWhenHorizontalMove && !horizontalMoving && Math.abs(dx) > Math.abs(dy)
                        && indicator.isInStartPosition()) {
                    horizontalMoving = true;
                }
                if (horizontalMoving || status == PTR_STATUS_LOADING || status == PTR_STATUS_COMPLETE) {
                    return super.dispatchTouchEvent(e);
                }
                boolean down = dy > 0;
                if (down && contentView.canScrollVertically(-1) && indicator.isInStartPosition()) {
                    return super.dispatchTouchEvent(e);
                }
                if (down || !indicator.isInStartPosition()) {
                    movePos(Math.max(0, indicator.getCurrentPosY() + (int) dy));
                    return true;
                }
                return super.dispatchTouchEvent(e);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.onRelease();
                if (!indicator.isInStartPosition()) {
                    onRelease();
                    if (indicator.getCurrentPosY() > 0) {
                        e.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                return super.dispatchTouchEvent(e);
            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void movePos(int to) {
        int from = indicator.getCurrentPosY();
        if (to == from) {
            return;
        }
        indicator.setCurrentPos(to);
        if (from == 0 && to > 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (RefreshHeaderHandler handler : handlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        requestLayout();
        for (RefreshHeaderHandler handler : handlers) {
            handler.onUIPositionChange(this, indicator.isUnderTouch(), status, indicator);
        }
        if (to == 0 && (status == PTR_STATUS_PREPARE || status == PTR_STATUS_COMPLETE)) {
            status = PTR_STATUS_INIT;
            for (RefreshHeaderHandler handler : handlers) {
                handler.onUIReset(this);
            }
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
            status = PTR_STATUS_LOADING;
            loadingStartTime = System.currentTimeMillis();
            for (RefreshHeaderHandler handler : handlers) {
                handler.onUIRefreshBegin(this);
            }
            onRefreshBegin();
            scrollToPos(keepHeaderWhenRefresh ? indicator.getHeaderHeight() : 0, durationToClose);
        } else if (status != PTR_STATUS_LOADING) {
            scrollToPos(0, durationToClose);
        }
    }

    private void scrollToPos(int to, int duration) {
        if (scroller != null) {
            scroller.cancel();
        }
        scroller = ValueAnimator.ofInt(indicator.getCurrentPosY(), to);
        scroller.setDuration(Math.max(0, duration));
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        scroller.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scroller != null) {
            scroller.cancel();
        }
    }
}
