/*
 * Hosts a left-side drawer panel above a full-size shade view that darkens as the drawer opens,
 * driven by two motion sources. A Scroller runs the button-driven show and hide animations, and a
 * ViewDragHelper runs finger drags from the left edge. Both are advanced in computeScroll, with
 * the drag helper taking priority. Geometry, thresholds and span or weight math come from setters
 * and the SizeProvider callback, so these should be configured before the content view is set and
 * the container is laid out. Open and close transitions are reported to the SelectionListener as
 * onDeselect and onSelect.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AppContext2;
import taurus.AppResources;
import taurus.CalendarCallbacks;

/**
 * 水平方向展开收起的Drawer.
 * <p>
 * 你可以设置他的滚动参数,绘制参数等.
 * 比如滚动的起止位置还有是否支持拖拽,以及拖拽状态监听等.
 */
public class DtHorizontalDrawerContainer extends RelativeLayout implements CalendarCallbacks {

    protected int mHideStartY;
    protected int mOpenStartY;
    protected int mDeltaX;
    protected int mDeltaY;
    protected int mOpenStartX;
    protected int mHideStartX;
    protected int mDrawerContentWidth;
    protected int mDrawerContentHeight;
    protected int mDrawerContentMarginLeft;
    protected int mDrawerContentMarginTop;
    private boolean pullEnabled;
    private int horizontalDirection;
    private int dragOpenX;
    private int dragOpenY;
    private int dragCloseX;
    private int dragCloseY;
    private int contentOpenLeft;
    private int contentOpenRight;
    private int drawerHeight;
    private int contentTop;
    private boolean verticalFullSize;
    private int animationDuration;
    private boolean statusBarImmerse = true;
    private View shadeView;
    private ViewGroup parentView;
    private int dragCloseThreshold;
    private ViewDragHelper dragHelper;
    private Context context;
    private Scroller scroller;
    private boolean drawerShown = false;
    private SizeProvider paramCallback;
    private View drawerContentView;
    private SelectionListener closedCallback;
    /**
     * Starts true so that no close callback fires before the drawer has been opened at least once;
     * notifyDrawerOpened clears it and notifyDrawerClosed sets it.
     */
    private boolean closedNotified = true;

    /**
     * Both insets are computed from the application context when the class loads, so AppContext2
     * must already hold an application before this class is first touched.
     */
    private static final int touchTopInset = ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 236.0F);
    private static final int touchBottomInset = ActivityUtils.dp2px(AppContext2.getInstance().getApplication(), 90.0F);

    public DtHorizontalDrawerContainer(Context context) {
        this(context, null);
    }

    public DtHorizontalDrawerContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtHorizontalDrawerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context == null) {
            // A null context leaves scroller, dragHelper and shadeView null, which is why most
            // methods below null-check them.
            return;
        }
        this.context = context;
        scroller = new Scroller(context);
        initLayoutParams();
        initViews();
        mGestureExclusionRectList = new ArrayList<Rect>();
        // This rect matches the edge strip tested in onTouchEvent: x from 0 to 100 and y from
        // touchTopInset down to the screen bottom. It is handed to the system so that back-gesture
        // navigation does not steal that strip.
        mGestureExclusionRectList.add(new Rect(0, touchTopInset, 100, ActivityUtils.getScreenHeight(context)));
    }

    private void initViews() {
        // 拖拽相关
        createDragHelper();
        // 初始化shade
        removeExtraChildren();
        createShadeView();
        setVisibility(VISIBLE);
    }

    /**
     * 拦截那些Child没有处理的事件
     *
     * @param event
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event == null || drawerContentView == null || dragHelper == null) {
            return super.onInterceptTouchEvent(event);
        }
        // Touches left of the drawer's left edge fall through to super and are never handed to the
        // drag helper. Touches over the drawer or to its right let the helper decide whether a
        // drag has begun.
        if (event.getX() > drawerContentView.getLeft()
                && event.getX() < drawerContentView.getRight()) {
            if (dragHelper.shouldInterceptTouchEvent(event)) {
                return true;
            }
        } else if (event.getX() > drawerContentView.getRight()) {
            if (dragHelper.shouldInterceptTouchEvent(event)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    private boolean touchingEdge = false;
    private List<Rect> mGestureExclusionRectList = new ArrayList<Rect>();
    private Method exclusionMethod;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (drawerShown) {
            // drawer show and consume all event
            if (dragHelper != null) {
                dragHelper.processTouchEvent(event);
            }
            // While the drawer is shown, every event is consumed here, so nothing behind the
            // container receives touches.
            return true;
        } else if (pullEnabled) {
            // handle left edge tracking.
            // 如果可以滑动，不监听overloy的事件
            float dx = event.getX();
            float dy = event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The edge strip is decided only on ACTION_DOWN. With an insets pair of 236 and 90
                // and a content height of 1800, a touch at x=50, y=900 qualifies, while y=1750
                // does not, because 1750 is past 1710.
                touchingEdge = dx > 0
                        && dx <= 100
                        && dy >= touchTopInset
                        && dy <= mDrawerContentHeight
                        - touchBottomInset;
                if (touchingEdge && shadeView != null) {
                    // Shown immediately so the shade can start darkening as soon as the drag moves
                    // the drawer.
                    shadeView.setVisibility(VISIBLE);
                }
            }
            // Later events of the same gesture are forwarded as long as the down event landed in
            // the strip. The flag is reset on UP or CANCEL so that the next gesture is judged
            // afresh.
            if (touchingEdge) {
                dragHelper.processTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    touchingEdge = false;
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applyGestureExclusion(mGestureExclusionRectList);
        }
    }

    private void applyGestureExclusion(List<Rect> exclusionRectList) {
        try {
            if (exclusionMethod == null) {
                // The method is looked up once and cached. Reflection failures are only printed,
                // so on a platform without it, touches and drawing keep working.
                exclusionMethod = View.class.getDeclaredMethod("setSystemGestureExclusionRects", List.class);
                exclusionMethod.setAccessible(true);
            }
            exclusionMethod.invoke(this, exclusionRectList);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (drawerShown) {
            if (drawerContentView != null) {
                // Open placement uses the stored open bounds.
                drawerContentView.layout(contentOpenLeft, contentTop , contentOpenRight, getLayoutHeight());
            }
        } else {
            if (drawerContentView != null) {
                // Closed placement shifts the drawer left of the screen. With contentOpenLeft 0
                // and contentOpenRight 300, it spans -300 to 0, so exactly its width sits
                // off-screen.
                drawerContentView.layout(-contentOpenRight, contentTop , contentOpenLeft, getLayoutHeight());
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applyGestureExclusion(mGestureExclusionRectList);
        }
    }

    @SuppressWarnings("unused")
    public void showDrawerView() {
        drawerShown = true;
        if (shadeView != null) {
            shadeView.setClickable(true);
            shadeView.setVisibility(VISIBLE);
        }
        if (scroller != null) {
            // Starts the scroller only; computeScroll turns currX into a layout position. With
            // openStartX 300 and deltaX -300, currX runs from 300 to 0, so the drawer's left edge
            // moves from -300 to 0.
            scroller.startScroll(mOpenStartX, mOpenStartY, mDeltaX, mDeltaY, animationDuration);
            postInvalidate();
        }
        notifyDrawerOpened();
    }

    private void notifyDrawerOpened() {
        closedNotified = false;
        if (closedCallback != null) {
            closedCallback.onDeselect();
        }
    }

    @SuppressWarnings("unused")
    public void hideDrawerView() {
        drawerShown = false;
        if (scroller != null) {
            // 返回原来的位置
            scroller.startScroll(mHideStartX, mHideStartY, -mDeltaX, -mDeltaY, animationDuration);
            postInvalidate();
        }
        if (shadeView != null) {
            // The shade stays visible here; only its click-to-hide is turned off.
            shadeView.setClickable(false);
        }
    }

    @SuppressWarnings("unused")
    public void removeContainer() {
        // Listeners hear a close before the views are torn down, even if the drawer was already
        // closed.
        notifyDrawerClosed();
        removeExtraChildren();
        if (parentView != null) {
            parentView.removeView(this);
        }
    }

    @Override
    public void computeScroll() {
        if (drawerContentView == null) {
            return;
        }
        // A drag settle in progress wins over the scroller, so a released drag finishes even if a
        // show or hide animation was started.
        if (dragHelper != null && dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (scroller != null && scroller.computeScrollOffset()) {
            if (paramCallback != null) {
                backgroundShadeUpdate(paramCallback.computeWeight(scroller.getCurrX(), scroller.getCurrY(), parentView));
            }
            //倒着滑动
            int direction = -1;
            // The scroller's x is negated to get the left edge, so larger currX values push the
            // drawer further off-screen to the left.
            int left = direction * scroller.getCurrX();
            int right = left + mDrawerContentWidth;
            // During scroller animation the top comes from mDrawerContentMarginTop, while onLayout
            // uses contentTop.
            drawerContentView.layout(left, mDrawerContentMarginTop,
                    right, getLayoutHeight());
            postInvalidate();
        } else {
            // This runs on any computeScroll pass where the drawer is hidden and both animations
            // are idle. It reaches the listener only once after each open.
            if (!drawerShown && !closedNotified && scroller != null && !scroller.computeScrollOffset()) {
                notifyDrawerClosed();
            }
        }
    }

    private int getLayoutHeight() {
        // With full-size enabled, a parent 2000 tall and drawerHeight 1800 give 2000; a parent
        // 1500 tall gives 1800.
        if (verticalFullSize && parentView != null && parentView.getHeight() > drawerHeight) {
            return parentView.getHeight();
        } else {
            return drawerHeight;
        }
    }

    private void initLayoutParams() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 创建拖拽相关
     */
    private void createDragHelper() {
        if (dragHelper != null) {
            return;
        }

        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View view, int pointerId) {
                // Only the drawer content can be dragged; the shade and any other child are
                // ignored.
                return view == drawerContentView;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (edgeFlags == ViewDragHelper.EDGE_LEFT) {
                    // Left-edge drags capture the drawer even though the finger is not on it,
                    // which is how a closed, off-screen drawer gets pulled in.
                    dragHelper.captureChildView(drawerContentView, pointerId);
                }
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Pins the drawer's top at 0 throughout a drag.
                return 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                if (paramCallback != null) {
                    // Without a callback the drawer is held at left 0 for the whole drag.
                    return paramCallback.computeSpan(left, parentView);
                }
                return 0;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
                int left = releasedChild.getLeft();
                int right = releasedChild.getRight();
                if (paramCallback != null) {
                    // The callback may remap the released left edge. The threshold test below uses
                    // this remapped value, not the raw position.
                    left = paramCallback.computeSpan(left, right, drawerShown, parentView);
                }

                if (drawerShown) {
                    // The same comparison decides both cases. With a threshold of 150 and a span
                    // of 200, an open drawer settles closed and a closed drawer settles open.
                    if (left >= dragCloseThreshold) {
                        settleClosed();
                    } else {
                        settleAtOpenPosition();
                    }
                } else {
                    if (left >= dragCloseThreshold) {
                        settleOpened();
                    } else {
                        settleClosed();
                    }
                }
            }

            @Override
            public void onViewPositionChanged(View changedView, int l, int t, int dx, int dy) {
                super.onViewPositionChanged(changedView, l, t, dx, dy);
                if (paramCallback == null) {
                    return;
                }
                double openWeight = paramCallback.computeWeight(l, t, changedView.getRight(), drawerShown, parentView);
                backgroundShadeUpdate(openWeight);
                // A weight under 0.03, such as 0.02, while shown flips the state to hidden and
                // reports the close during the drag itself, before any release.
                if (drawerShown && openWeight < 0.03) {
                    drawerShown = false;
                    notifyDrawerClosed();
                }
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range lets ViewDragHelper capture horizontal drags that start over
                // clickable children inside the drawer.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }
        });
    }

    /**
     * 移除除了shade以外的所有其他View
     */
    private void removeExtraChildren() {
        // Walks backwards so that removing a child does not shift the indexes still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (shadeView != child) {
                removeView(child);
            }
        }
    }

    /**
     * 创建shadeview
     */
    private void createShadeView() {
        shadeView = new View(getContext());
        shadeView.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added first so that the drawer content, added later, draws above it.
        addView(shadeView);
        shadeView.setLayoutParams(layoutParams);
        shadeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while the shade is clickable, which showDrawerView and
                // settleOpened enable.
                hideDrawerView();
            }
        });
        shadeView.setClickable(false);
        shadeView.setVisibility(View.GONE);
    }

    /**
     * 添加显示内容
     */
    private void addContentView() {
        // container
        if (drawerContentView == null) {
            // A null content view gets an empty FrameLayout. A non-null view must not already have
            // a parent, or addView will throw.
            drawerContentView = new FrameLayout(context);
        }
        // Uses mDrawerContentWidth, mDrawerContentHeight and verticalFullSize as they are right
        // now, so setDrawerContentSize and setIsVerticalFullSize must be called before
        // setDrawerContentView.
        RelativeLayout.LayoutParams containerParam = new RelativeLayout.LayoutParams(mDrawerContentWidth,
                verticalFullSize ? LayoutParams.MATCH_PARENT : mDrawerContentHeight);
        addView(drawerContentView);
        drawerContentView.setLayoutParams(containerParam);
        drawerContentView.setBackgroundColor(getResources().getColor(AppResources.color.ui_common_fg_color));
        int statusBarHeight = getStatusBarHeight();
        // Pushes content below the status bar only in immersive mode with an Activity context;
        // otherwise the padding is 0.
        drawerContentView.setPadding(0, statusBarHeight, 0, 0);
    }

    private int getStatusBarHeight() {
        if (!statusBarImmerse || !(context instanceof Activity)) {
            return 0;
        }
        return ActivityUtils.getStatusBarHeight((Activity) context);
    }

    /**
     * 根据x y 参数 更新背景阴影的变化
     *
     * @param openWeight
     */
    protected void backgroundShadeUpdate(double openWeight) {
        if (shadeView == null || drawerContentView == null) {
            return;
        }
        // alpha
        int alpha = (int) (openWeight * 204.8);
        shadeView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
    }

    /**
     * 拖动到一半 释放后打开状态
     */
    private void settleOpened() {

        if (dragHelper != null) {
            // Settling only starts the motion; computeScroll keeps it going until it finishes.
            dragHelper.settleCapturedViewAt(dragOpenX, dragOpenY);
            drawerShown = true;
            invalidate();
            if (shadeView != null) {
                shadeView.setClickable(true);
            }
        }

        // Runs even when there is no drag helper, so the open callback still fires.
        notifyDrawerOpened();
    }

    /**
     * 拖动到一半 释放后关闭状态
     */
    private void settleClosed() {
        if (dragHelper == null) {
            return;
        }

        // No close callback is sent here. It comes from computeScroll once the settle ends, or
        // earlier from onViewPositionChanged.
        dragHelper.settleCapturedViewAt(dragCloseX, dragCloseY);

        drawerShown = false;
        invalidate();
        if (shadeView != null) {
            shadeView.setClickable(false);
            // Unlike hideDrawerView, this removes the shade entirely, so no dimmed layer remains
            // after a drag close.
            shadeView.setVisibility(View.GONE);
        }
    }

    private void settleAtOpenPosition() {
        if (dragHelper != null) {
            // Leaves drawerShown and the shade unchanged and sends no callback, because the drawer
            // just springs back to where it was.
            dragHelper.settleCapturedViewAt(dragOpenX, dragOpenY);
            invalidate();
        }
    }

    private void notifyDrawerClosed() {
        // Setting the flag first stops the idle branch of computeScroll from sending a second
        // close.
        closedNotified = true;
        if (closedCallback != null) {
            closedCallback.onSelect();
        }
    }

    //====================== get set
    public void setScrollParam(int openStartX, int hideStartX, int deltaX, int openStartY, int hideStartY, int deltaY) {
        this.mOpenStartX = openStartX;
        this.mHideStartX = hideStartX;
        this.mDeltaX = deltaX;
        this.mOpenStartY = openStartY;
        this.mHideStartY = hideStartY;
        this.mDeltaY = deltaY;
    }

    public void setDrawerContentSize(int width, int height) {
        this.mDrawerContentWidth = width;
        this.mDrawerContentHeight = height;
    }

    public void setParamComputationCallback(SizeProvider paramCallback) {
        this.paramCallback = paramCallback;
    }

    public void setDrawerClosedCallback(SelectionListener closedCallback) {
        this.closedCallback = closedCallback;
    }

    /**
     * Drag release targets, in close-then-open order, passed to settleCapturedViewAt.
     */
    public void setDragReleaseParam(int dragCloseX, int dragCloseY, int dragOpenX, int dragOpenY) {
        this.dragCloseX = dragCloseX;
        this.dragCloseY = dragCloseY;
        this.dragOpenX = dragOpenX;
        this.dragOpenY = dragOpenY;
    }

    public void setContentPosition(int left, int top) {
        this.mDrawerContentMarginLeft = left;
        this.mDrawerContentMarginTop = top;
    }

    /**
     * left and right are the open bounds that onLayout uses in both states; height feeds
     * getLayoutHeight.
     */
    public void setContentLayoutParams(int left, int right, int top, int height) {
        this.contentOpenLeft = left;
        this.contentOpenRight = right;
        this.contentTop = top;
        this.drawerHeight = height;
    }

    public void setAnimationDuration(int duration) {
        this.animationDuration = duration;
    }

    public void setDragCloseThreshold(int threshold) {
        this.dragCloseThreshold = threshold;
    }

    public void setIsStatusBarImmerse(boolean isImmerse) {
        this.statusBarImmerse = isImmerse;
    }

    /**
     * Adds the view at once, so size, full-size and immersive settings must already be set.
     */
    public void setDrawerContentView(View contentView) {
        this.drawerContentView = contentView;
        addContentView();
    }

    public void setParentView(ViewGroup container) {
        this.parentView = container;
    }

    public void setHorizontalDirection(int direction) {
        // Read only by setDrawerEnablePull, so it must be set before that call to take effect.
        this.horizontalDirection = direction;
    }

    /**
     * 设置抽屉是否支持水平拖拽展开和收起
     *
     * @param pullEnable
     */
    public void setDrawerEnablePull(boolean pullEnable) {
        this.pullEnabled = pullEnable;
        if (dragHelper != null) {
            // Edge tracking turns on only when pulling is enabled and the direction equals
            // EDGE_LEFT; any other value disables edge drags entirely.
            if (pullEnable && horizontalDirection == ViewDragHelper.EDGE_LEFT) {
                dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
            } else {
                dragHelper.setEdgeTrackingEnabled(0);
            }
        }
    }

    public void setIsVerticalFullSize(boolean verticalFullSize) {
        // Read by addContentView and getLayoutHeight, so it has to be set before the content view
        // is added.
        this.verticalFullSize = verticalFullSize;
    }
}
