/*
 * Lets the user drag registered child views of a container up and down as bottom drawers, and
 * animates them open, closed, hidden or shown from code. Offsets count upward from the container's
 * bottom edge, so `currentOffset` is how many pixels of a drawer are on screen. Each drag runs
 * through the `ViewDragHelper` callback in order: `tryCaptureView` picks the drawer and sets
 * `activeDrawer`, `clampViewPositionVertical` bounds each move, `onViewPositionChanged` reports
 * progress from 0 to 100, `onViewReleased` settles it open or closed, and the idle state change
 * records the result and clears `activeDrawer`. Code-driven animations go through `DtScrollHelper`
 * instead and update the same `DrawerInfo` records, and `openedDrawer`. The owning container is
 * expected to pass its touch events to `shouldInterceptTouch` and `processTouchEvent`, its layout
 * bounds to `layoutDrawers`, and its `computeScroll` to `continueSettling`.
 */
package taurus;

import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.widgets.views.drag.DtScrollHelper;
import com.alibaba.doraemon.Doraemon;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部抽屉类
 */
public class BottomDrawer {

    // 是否正在拖动
    private boolean dragging = false;
    // 容器，一般为父View
    private ViewGroup container;
    // 拖动辅助类
    private ViewDragHelper dragHelper;
    // 进度监听器
    private ProgressListener progressListener;
    // 最近一次拖动的偏移
    private int lastDragX = 0;
    /**
     * Only the vertical value carries data: `clampViewPositionVertical` stores each step's dy here
     * and writes 0 to the horizontal one. `tryCaptureView` passes the pair to `shouldBlockDrag`,
     * so the callback sees the last move delta. Both are reset to 0 when a drag ends.
     */
    private int lastDragY = 0;

    /**
     * 注册的抽屉说明
     */
    private List<DrawerInfo> drawers = new ArrayList<>(2);
    // 当前拖动的抽屉
    private DrawerInfo activeDrawer;
    //  当前已打开的Drawer
    private DrawerInfo openedDrawer;
    /**
     * Runs the code-driven animations. While it reports scrolling, `tryCaptureView` refuses every
     * capture, and `continueSettling` advances it in preference to the drag helper.
     */
    private DtScrollHelper scrollHelper;
    /**
     * When true, child hit-testing can be redirected to flagged children, and the capture check
     * uses the candidate drawer's own `shouldBlockDrag`. The hide and open animations then measure
     * from `getTargetOffset` instead of `currentOffset`.
     */
    private boolean reverseOrder = false;
    // 向下拖动时是否进行减速修正
    private boolean followDrag = false;

    /**
     * With a null container the constructor returns before creating either helper; registration,
     * layout and settling then return early because they check the container first.
     */
    public BottomDrawer(ViewGroup container) {

        if (container == null) {
            return;
        }
        // 获得容器
        this.container = container;
        // Created from the container's context. It animates drawer views directly and
        // independently of the drag helper.
        scrollHelper = new DtScrollHelper(container.getContext());
        // 支持用来拖动子View移动,划动的实例
        this.dragHelper = ViewDragHelper.create(container, new ViewDragHelper.Callback() {

            // `ViewDragHelper` walks child indices from the top down when hit-testing. In reverse
            // order this scans from index i toward 0 and returns the first visible child for which
            // `DrawerIgnoreTags.isDrawerIgnored` is true. For example, with i=3 and only child 1
            // visible and flagged, index 1 is tested in place of 3.
            @Override
            public int getOrderedChildIndex(int i) {
                // 如果是反顺序，则从最上层将已展开的Drawer选择性的拦截掉
                if (reverseOrder) {
                    for (int idx = i; idx >= 0; idx--) {
                        View child = container.getChildAt(idx);
                        if (child.getVisibility() == View.VISIBLE && DrawerIgnoreTags.isDrawerIgnored(child)) {
                            log("DtDrawer.getOrderedChildIndex:child=%s/%s,index=%s,i=%s",
                                child.getClass().getSimpleName(), child.getContentDescription(), i, idx);
                            return idx;
                        }
                    }
                }
                // No flagged child was found, or the order is normal, so the default index mapping
                // is used.
                return super.getOrderedChildIndex(i);
            }

            /** 拖动状态变化后反馈 */
            @Override
            public void onViewDragStateChanged(int state) {
                // The superclass call comes first; this method then only acts on the transitions
                // to dragging and to idle, and ignores settling.
                super.onViewDragStateChanged(state);
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    // 拖动开始时通过标志位标识 STATE_DRAGGING
                    dragging = true;
                } else if (state == ViewDragHelper.STATE_IDLE) {
                    // 拖动结束时恢复标志位
                    if (activeDrawer != null && activeDrawer.view != null) {
                        // 检查是否展开了
                        if (activeDrawer.currentOffset + activeDrawer.peekHeight ==
                            activeDrawer.view.getMeasuredHeight()) {
                            // The drawer counts as opened only if its offset plus `peekHeight`
                            // exactly equals its measured height. For example, height 800 and peek
                            // 100 need offset 700. Any other resting offset, including a partial
                            // one, takes the closed branch below.
                            openedDrawer = activeDrawer;
                            // 展开了
                            if (activeDrawer.callback != null) {
                                activeDrawer.callback.onDrawerOpened();
                            }
                            activeDrawer.state = DrawerInfo.STATE_OPENED;
                            // A `DrawerProgressListener` receives both the per-drawer call and the
                            // plain call, in that order.
                            if (progressListener instanceof DrawerProgressListener) {
                                ((DrawerProgressListener)progressListener).onDragProcess(activeDrawer, 100);
                            }
                            if (progressListener != null) {
                                progressListener.onDragProcess(100);
                            }
                        } else {
                            //检查是否收起了
                            if (activeDrawer.callback != null) {
                                activeDrawer.callback.onDrawerClosed();
                            }
                            // A drawer that comes to rest anywhere other than the exact open
                            // offset is marked closed, and `openedDrawer` is cleared.
                            activeDrawer.state = DrawerInfo.STATE_CLOSED;
                            openedDrawer = null;
                            if (progressListener instanceof DrawerProgressListener) {
                                ((DrawerProgressListener)progressListener).onDragProcess(activeDrawer, 0);
                            }
                            if (progressListener != null) {
                                progressListener.onDragProcess(0);
                            }
                        }
                    }
                    // 重置所有临时变量
                    lastDragY = 0;
                    lastDragX = 0;
                    // Clearing the active drawer ends the drag session; `onViewPositionChanged`
                    // and `onViewReleased` ignore views once this is null.
                    activeDrawer = null;
                    dragging = false;
                }
            }

            // Called on every move, including the settle after release. It keeps `currentOffset`
            // equal to the visible height, which is container height minus the child's top.
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // 当位置变化的时候，检查进度
                if (activeDrawer != null) {
                    // 更新Drawer偏移记录
                    activeDrawer.currentOffset = container.getHeight() - top;
                    // The drawer callback and `DrawerPolicy` progress calls are nested inside this
                    // check, so they fire only while a progress listener is set.
                    if (progressListener != null) {
                        //通知进度监听者
                        if (activeDrawer.type == DrawerInfo.BOTTOM) {
                            // Progress measures how far the drawer is above its closed position,
                            // relative to the full open travel. For example, with container 1000,
                            // view height 600, closedOffset 100 and top 650: curDragDist=250,
                            // dragRange=500, progress=50. A zero range reports 100.
                            int curDragDist = container.getHeight() - top - activeDrawer.closedOffset;
                            int dragRange = changedView.getMeasuredHeight() - activeDrawer.closedOffset;
                            // 当前进度，[0-100]
                            int progress = dragRange != 0 ? curDragDist * 100 / dragRange : 100;
                            if (progressListener instanceof DrawerProgressListener) {
                                ((DrawerProgressListener)progressListener).onDragProcess(activeDrawer, progress);
                            }
                            // 进度通知
                            progressListener.onDragProcess(progress);
                            // 回调Callback
                            if (activeDrawer.callback != null) {
                                // The plain callback gets the same value that was just sent to the
                                // listeners.
                                activeDrawer.callback.onDrawerProgress(progress);
                            }
                            // 更细粒度的Policy回调
                            if (activeDrawer.callback instanceof DrawerPolicy) {
                                ((DrawerPolicy)activeDrawer.callback).onDragProgress(activeDrawer, progress);
                            }
                        }
                    }
                }
            }

            /**
             * 判断是否捕获需要进行拖动的子View
             */
            @Override
            public boolean tryCaptureView(View child, int index) {
                // 正在滚动时不捕获
                if (scrollHelper.isScrolling()) {
                    // This stops a touch from grabbing a drawer while `DtScrollHelper` is still
                    // animating it.
                    log("DtDrawer.tryCaptureView[0]:child=%s/%s,left=%s,top=%s,right=%s,bottom=%s",
                        child.getClass().getSimpleName(), child.getContentDescription(), child.getLeft(),
                        child.getTop(), child.getRight(), child.getBottom());
                    return false;
                }

                //  顺序为正，有已打开的Drawer，并且该Drawer是当前Child，则检查是否是拖动的范围
                if (!reverseOrder && openedDrawer != null && openedDrawer.view == child && openedDrawer.callback != null) {
                    // In normal order, an opened drawer whose callback blocks the last recorded
                    // delta is not captured, so the touch is left to its content.
                    if (openedDrawer.callback.shouldBlockDrag(lastDragX, lastDragY)) {
                        // 认为落入
                        log("DtDrawer.tryCaptureView[1]:child=%s/%s,left=%s,top=%s,right=%s,bottom=%s",
                            child.getClass().getSimpleName(), child.getContentDescription(), child.getLeft(),
                            child.getTop(), child.getRight(), child.getBottom());
                        return false;
                    }
                }

                // 在已注册的Drawer中查找当前Child
                for (DrawerInfo drawer : drawers) {
                    // Skips null entries, other views, and drawers that are not visible.
                    if (drawer == null || drawer.view != child || child.getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    //  顺序为反，并且该Drawer的回调拦截了拖动，则不捕获
                    if (!reverseOrder || drawer.callback == null
                        || !drawer.callback.shouldBlockDrag(lastDragX, lastDragY)) {
                        // 认为当前View有效
                        drawer.startOffset = drawer.getTargetOffset();
                        // `startOffset` was taken from the state's target offset before the state
                        // switches to manual drag, because after that `getTargetOffset` returns
                        // `currentOffset`. `onViewReleased` compares the two to measure how far
                        // the drag went.
                        activeDrawer = drawer;
                        activeDrawer.state = DrawerInfo.STATE_MANUAL_DRAG;
                        return true;
                    }
                    // Registration keeps one entry per view, so a matching drawer that is blocked
                    // in reverse order ends the search without capture.
                    break;
                }
                //  不适用
                log("DtDrawer.tryCaptureView[3]:child=%s/%s,left=%s,top=%s,right=%s,bottom=%s",
                    child.getClass().getSimpleName(), child.getContentDescription(), child.getLeft(), child.getTop(),
                    child.getRight(), child.getBottom());
                // No registered, visible and unblocked drawer matched this child.
                return false;
            }

            /** 每次移动前被调用 */
            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // `top` is the proposed new top, so subtracting dy gives the child's top before
                // this step; the deceleration math starts from it.
                int dragDist = top - dy;
                lastDragX = 0;
                // Recorded for the next `shouldBlockDrag` check in `tryCaptureView`.
                lastDragY = dy;

                DrawerInfo drawer = activeDrawer;
                // Behind this feature gate, reverse order looks up the drawer by child, so a view
                // whose drawer is not the active one can still be clamped.
                if (reverseOrder && GaeaFeatureGates.isViewDragFixedEnabled()) {
                    drawer = findDrawer(child);
                }

                // 确保Drawer以及容器都存在
                if (drawer == null || drawer.view == null || drawer.view != child) {
                    // Returning 0 pins any child that is unknown or mismatched to the container's
                    // top edge.
                    return 0;
                }
                // 目前支持纵向的移动
                if (drawer.type == DrawerInfo.BOTTOM) {
                    //  计算出可移动的范围
                    View view = drawer.view;
                    // `minTop` is the fully open position, where the whole measured height shows.
                    // `maxTop` is the closed position, where only `closedOffset` pixels show.
                    int minTop = container.getHeight() - view.getMeasuredHeight();
                    int maxTop = container.getHeight() - drawer.closedOffset;
                    int targetTop = top;
                    // 进行加减速修正
                    if (followDrag && dy > 0 && maxTop > 0 && GaeaFeatureGates.isScrollDecelerateEnabled()) {
                        // On a downward step, the move is scaled by 1 minus easeOutQuad of
                        // top/maxTop, so resistance grows as the drawer nears its closed position.
                        // For example, with maxTop 900, top 450 and dy 20: x=0.5, drag=0.75, and
                        // the drawer moves only 5px.
                        float x = top * 1.0f / maxTop;
                        float drag = easeOutQuad(x);
                        targetTop = (int)(dragDist + dy * (1 - drag));
                    }
                    // The result is clamped, so a drawer can never move above fully open or below
                    // its closed offset.
                    return Math.min(Math.max(targetTop, minTop), maxTop);
                }
                // 肯定异常情况，或暂不支持的类型
                return 0;
            }

            /**
             * 获取可垂直拖动的范围,高度
             * @param child 需要拖动的子View
             */
            @Override
            public int getViewVerticalDragRange(View child) {
                // Returning a non-zero range for registered children lets `ViewDragHelper` treat
                // them as vertically draggable; every other child gets 0.
                for (DrawerInfo drawer : drawers) {
                    if (drawer != null && drawer.view == child) {
                        int height = child.getMeasuredHeight();
                        log("DtDrawer.getViewVerticalDragRange:child=%s/%s,height=%s",
                            child.getClass().getSimpleName(), child.getContentDescription(), height);
                        return height;
                    }
                }
                log("DtDrawer.getViewVerticalDragRange:child=%s/%s,height=%s",
                    child.getClass().getSimpleName(), child.getContentDescription(), 0);
                return 0;
            }

            /** 拖动结束时，处理归位逻辑 */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // 被释放的View需要一定持有
                if (activeDrawer == null || activeDrawer.view == null || activeDrawer.view != releasedChild) {
                    // The release is ignored unless it is for the drawer captured in
                    // `tryCaptureView`.
                    return;
                }

                // 判断应该回到打开状态还是关闭状态
                if (activeDrawer.type == DrawerInfo.BOTTOM) {
                    // `padding` is the visible height at release.
                    int padding = container.getHeight() - releasedChild.getTop();

                    // The drawer closes when less than the threshold fraction of its height shows.
                    // The fraction is 0.5 without a policy: for height 600, anything under 300px
                    // visible closes.
                    boolean toClose = padding < releasedChild.getMeasuredHeight() *
                                                (activeDrawer.callback instanceof DrawerPolicy ?
                                                    ((DrawerPolicy)activeDrawer.callback).getOpenThreshold() : 0.5f);

                    //  进行提速判断
                    if (toClose && activeDrawer.callback instanceof DrawerPolicy) {
                        // The distance check only runs when the drawer would close, so it can only
                        // turn a close into an open. For example, a drawer with start 100 dragged
                        // up to 250 gives distance -150; with a threshold of 100 it opens even
                        // though it is below half height.
                        float flingThresold = ((DrawerPolicy)activeDrawer.callback).getFlingThreshold();
                        float distance = activeDrawer.startOffset - activeDrawer.getTargetOffset();
                        if (flingThresold > 0 && Math.abs(distance) > flingThresold) {
                            toClose = distance > 0;
                        }
                    }

                    // Unless a policy disables fling, a release faster than 4000 in either
                    // direction overrides both rules: a downward fling closes and an upward one
                    // opens. `ViewDragHelper` reports these velocities in pixels per second.
                    if (activeDrawer.callback instanceof DrawerPolicy
                        ? !((DrawerPolicy)activeDrawer.callback).isFlingDisabled() : true) {
                        if (Math.abs(yvel) > 4000) {
                            // 超过4000
                            toClose = yvel > 0;
                        }
                    }

                    // 支持Callback接管规则
                    boolean interceptViewRelease = false;
                    if (activeDrawer.callback instanceof DrawerPolicy) {
                        // If the policy takes over, the drawer settles at measured height minus
                        // `peekHeight`, which is the offset the idle handler treats as opened.
                        interceptViewRelease = ((DrawerPolicy)activeDrawer.callback).settleOnRelease(activeDrawer,
                            toClose);
                        if (interceptViewRelease) {
                            // 由Callback接管
                            int curUpPosition = activeDrawer.view.getMeasuredHeight() - activeDrawer.peekHeight;
                            activeDrawer.currentOffset = curUpPosition;

                            dragHelper.settleCapturedViewAt(0,
                                container.getHeight() - (activeDrawer.currentOffset));
                        }
                    }
                    //增加判空记录
                    if (activeDrawer != null) {
                        // Logs the decision inputs. `currentOffset` here is already the
                        // intercepted target if the policy took over.
                        log("DtDrawer.onViewReleased[3]:toClose=%s,padding=%s,height=%s,interceptViewRelease=%s,curPosition=%s",
                            toClose, padding, releasedChild.getMeasuredHeight(), interceptViewRelease,
                            activeDrawer.currentOffset);
                        // `currentOffset` is set to the destination before settling starts. Each
                        // settle frame then overwrites it through `onViewPositionChanged`.
                        if (!interceptViewRelease) {
                            if (toClose) {
                                activeDrawer.currentOffset = activeDrawer.closedOffset;
                                dragHelper.settleCapturedViewAt(0,
                                    (container.getHeight() - activeDrawer.closedOffset));
                            } else {
                                activeDrawer.currentOffset = activeDrawer.view.getMeasuredHeight();
                                dragHelper.settleCapturedViewAt(0,
                                    container.getHeight() - releasedChild.getMeasuredHeight());
                            }
                        }
                    }
                }
                // The invalidate triggers `computeScroll`, where `continueSettling` drives the
                // settle animation frame by frame.
                container.invalidate();
            }
        });
    }

    /**
     * The listener is shared by drags and by the close animations, and can be replaced or cleared
     * with null at any time.
     */
    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 修改子View的位置
     */
    public void layoutDrawers(boolean changed, int left, int top, int right, int bottom) {
        // Does nothing if the container is null or no drawer is registered.
        if (container == null) {
            return;
        }
        // 修改所有注册子View的位置
        for (DrawerInfo drawer : drawers) {
            if (drawer == null || drawer.view == null) {
                continue;
            }
            View view = drawer.view;
            // Only bottom drawers are placed. The top is container height minus the state's target
            // offset: for example, container 1000 with a closed offset of 100 puts the top at 900.
            // During manual drag the target is `currentOffset`, so a relayout keeps the dragged
            // position.
            if (drawer.type == DrawerInfo.BOTTOM) {
                // 纵向drawer
                int y = container.getHeight() - drawer.getTargetOffset();
                // 修改位置
                view.layout(0, y, right, y + view.getMeasuredHeight());
            }
        }
    }

    /**
     * 承载判断拦截事件的逻辑
     */
    public boolean shouldInterceptTouch(MotionEvent ev) {
        // The drag helper decides, using the capture rules in the callback above.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 处理事件，即如何处理捕获事件
     */
    public boolean processTouchEvent(MotionEvent ev) {
        // This always returns true, so the container keeps getting the rest of the gesture even
        // when no drawer was captured.
        dragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * 继续滚动或归位动画，在 {@link ViewGroup#computeScroll()} 中调用，未结束时刷新容器。
     */
    public void continueSettling() {
        // Does nothing if no container was given.
        if (container != null) {
            // A running programmatic scroll takes priority. The drag helper's settle is advanced
            // only once no scroll is in progress.
            if (scrollHelper.computeScrollOffset()) {
                container.invalidate();
            } else if (dragHelper.continueSettling(true)) {
                // The helper is asked to defer the callback that signals the settle has ended.
                // Invalidating keeps `computeScroll` frames coming until it reports it is done.
                container.invalidate();
            }
        }
    }

    /**
     * 注册显示的Drawer
     *
     * @param view 需要显示的View
     * @param hiddenOffset 关闭状态时的偏移
     * @return Drawer信息
     */
    public DrawerInfo registerDrawer(View view, int hiddenOffset, DrawerCallback callback) {
        // Registers in the closed state, so the drawer starts with only `hiddenOffset` pixels
        // showing.
        return registerDrawerWithOffset(view, hiddenOffset, DrawerInfo.STATE_CLOSED, callback);
    }

    /**
     * 注册显示的Drawer，已注册时只更新偏移和回调
     *
     * @param view 需要显示的View
     * @param hiddenOffset 关闭状态时的偏移
     * @param state 初始状态
     * @param callback 回调/接口
     * @return Drawer信息
     */
    public DrawerInfo registerDrawerWithOffset(View view, int hiddenOffset, int state, DrawerCallback callback) {
        // Returns null and registers nothing without a container or view.
        if (container == null || view == null) {
            return null;
        }
        //  构造，然后放入到队列中
        DrawerInfo info = findDrawer(view);
        // For a view that is already registered, only the closed offset and callback change;
        // state, `currentOffset` and `peekHeight` are kept. This prevents duplicate entries, which
        // the search in `tryCaptureView` relies on.
        if (info != null) {
            info.closedOffset = hiddenOffset;
            info.callback = callback;
            return info;
        }
        // New drawers are always of the bottom type, and `currentOffset` starts at `hiddenOffset`
        // whatever initial state is passed.
        info = new DrawerInfo(this, view);
        info.callback = callback;
        info.type = DrawerInfo.BOTTOM;
        info.closedOffset = hiddenOffset;
        info.currentOffset = hiddenOffset;
        info.state = state;
        drawers.add(info);
        return info;
    }

    /**
     * 关闭当前已打开的Drawer
     *
     * @param listener 监听回调
     * @param closeDuration 关闭的时长
     */
    public void closeCurrentOpenedDrawer(int closeDuration, final FinishListener listener) {
        // With no opened drawer, progress listeners are told 0 and the method returns. The
        // `FinishListener` passed in is never called in that case, and a `DrawerProgressListener`
        // receives a null drawer.
        if (openedDrawer == null || openedDrawer.view == null) {
            TraceLog.record("closeCurrentOpenedDrawer but mOpenedDrawerHolder info is null");
            if (progressListener != null) {
                // 关闭结束
                if (progressListener instanceof DrawerProgressListener) {
                    ((DrawerProgressListener)progressListener).onDragProcess(openedDrawer, 0);
                }
                progressListener.onDragProcess(0);
            }
            return;
        }

        if (openedDrawer != null && openedDrawer.view != null) {
            // The scroll distance is the gap between the current and closed offsets. For example,
            // an offset of 600 with a closed offset of 100 gives 500 along the drawer's axis.
            int fromX = 0;
            int fromY = 0;
            if (openedDrawer.type == DrawerInfo.RIGHT) {
                // 点击数量 = 当前位置-容器大小
                fromX = openedDrawer.currentOffset - openedDrawer.closedOffset;
            }
            if (openedDrawer.type == DrawerInfo.BOTTOM) {
                // X轴方向的始终为0，Y的是实际偏移
                fromY = openedDrawer.currentOffset - openedDrawer.closedOffset;
            }
            if (openedDrawer.callback != null) {
                // Fires before the animation starts, unlike `onDrawerClosed`, which fires when it
                // finishes.
                openedDrawer.callback.onDrawerClosing();
            }
            log("DtDrawer.closeCurrentOpenedDrawer[0]:child=%s/%s,dx=%s,dy=%s",
                openedDrawer.view.getClass().getSimpleName(), openedDrawer.view.getContentDescription(), fromX, fromY);
            // Each animation frame recomputes `currentOffset` and progress from the view's new
            // top, using the same formula as a drag. The drawer stays in manual drag state until
            // the finish callback.
            scrollHelper.startScroll(openedDrawer.view, fromX, fromY, closeDuration, new DtScrollHelper.ScrollListener() {

                @Override
                public void onScroll(View view, int left, int top, int dx, int dy) {
                    if (openedDrawer != null && openedDrawer.type == DrawerInfo.BOTTOM) {
                        openedDrawer.state = DrawerInfo.STATE_MANUAL_DRAG;
                        // For example, with container 1000, closedOffset 100, height 600 and top
                        // 650: dragDist=250 and progress=250*100/500=50.
                        int dragDist = container.getHeight() - top - openedDrawer.closedOffset;
                        openedDrawer.currentOffset = container.getHeight() - top;
                        // 计算当前进度
                        int progress = dragDist * 100 / (view.getMeasuredHeight() - openedDrawer.closedOffset);
                        // 进度通知
                        if (progressListener != null) {
                            if (progressListener instanceof DrawerProgressListener) {
                                ((DrawerProgressListener)progressListener).onDragProcess(openedDrawer, progress);
                            }
                            progressListener.onDragProcess(progress);
                        }
                        if (openedDrawer.callback != null) {
                            openedDrawer.callback.onDrawerProgress(progress);
                        }
                        // 通知
                        if (listener != null) {
                            listener.onDragProcess(progress);
                        }
                    }
                }

                @Override
                public void onScrollFinished(View view) {
                    // On finish, the drawer snaps its bookkeeping to the closed offset and the
                    // closed state before any listener is notified.
                    if (openedDrawer != null) {
                        openedDrawer.currentOffset = openedDrawer.closedOffset;
                        openedDrawer.state = DrawerInfo.STATE_CLOSED;
                        if (openedDrawer.callback != null) {
                            openedDrawer.callback.onDrawerClosed();
                        }
                        // 关闭结束
                        if (progressListener instanceof DrawerProgressListener) {
                            ((DrawerProgressListener)progressListener).onDragProcess(openedDrawer, 0);
                        }
                        // The per-drawer listener call happens before this clear and the plain 0
                        // after it, so the per-drawer call still gets the drawer that closed.
                        openedDrawer = null;
                        if (progressListener != null) {
                            progressListener.onDragProcess(0);
                        }
                        // 通知
                        if (listener != null) {
                            listener.onDragFinished();
                        }
                    }
                }

            });
            // The invalidate starts the `computeScroll` frames that advance `DtScrollHelper`.
            container.invalidate();
        }
    }

    /**
     * 关闭指定的Drawer
     * @param view 需要关闭的View
     * @param closeDuration 关闭的时长
     * @param listener 监听回调
     */
    public void closeDrawer(View view, int closeDuration, final FinishListener listener) {
        // Works like `closeCurrentOpenedDrawer` for any registered view. It clears `openedDrawer`
        // only if that is the drawer being closed.
        final DrawerInfo drawer = findDrawer(view);
        if (drawer == null || drawer.view == null) {
            TraceLog.record("closeCurrentOpenedDrawer but holder info is null");
            // For an unregistered view, listeners get 0 with a null drawer, and the
            // `FinishListener` is not called.
            if (progressListener != null) {
                // 关闭结束
                if (progressListener instanceof DrawerProgressListener) {
                    ((DrawerProgressListener)progressListener).onDragProcess(drawer, 0);
                }
                progressListener.onDragProcess(0);
            }
            return;
        }

        // The distance is computed the same way as for the opened drawer: current offset minus
        // closed offset, along the drawer's axis.
        int fromX = 0;
        int fromY = 0;
        if (drawer.type == DrawerInfo.RIGHT) {
            // 点击数量 = 当前位置-容器大小
            fromX = drawer.currentOffset - drawer.closedOffset;
        }
        if (drawer.type == DrawerInfo.BOTTOM) {
            // X轴方向的始终为0，Y的是实际偏移
            fromY = drawer.currentOffset - drawer.closedOffset;
        }
        if (drawer.callback != null) {
            drawer.callback.onDrawerClosing();
        }
        log("DtDrawer.closeCurrentOpenedDrawer[0]:child=%s/%s,dx=%s,dy=%s",
            drawer.view.getClass().getSimpleName(), drawer.view.getContentDescription(), fromX, fromY);
        // The `final` drawer is captured by the scroll listener, so each frame updates this drawer
        // even if the opened drawer changes meanwhile.
        scrollHelper.startScroll(drawer.view, fromX, fromY, closeDuration, new DtScrollHelper.ScrollListener() {

            @Override
            public void onScroll(View view, int left, int top, int dx, int dy) {
                if (drawer != null && drawer.type == DrawerInfo.BOTTOM) {
                    drawer.state = DrawerInfo.STATE_MANUAL_DRAG;
                    int dragDist = container.getHeight() - top - drawer.closedOffset;
                    drawer.currentOffset = container.getHeight() - top;
                    // 计算当前进度
                    int progress = dragDist * 100 / (view.getMeasuredHeight() - drawer.closedOffset);
                    // 进度通知
                    if (progressListener != null) {
                        if (progressListener instanceof DrawerProgressListener) {
                            ((DrawerProgressListener)progressListener).onDragProcess(drawer, progress);
                        }
                        progressListener.onDragProcess(progress);
                    }
                    if (drawer.callback != null) {
                        drawer.callback.onDrawerProgress(progress);
                    }
                    // 通知
                    if (listener != null) {
                        listener.onDragProcess(progress);
                    }
                }
            }

            @Override
            public void onScrollFinished(View view) {
                if (drawer != null) {
                    // The drawer is reset to the closed offset and closed state before the
                    // callbacks run.
                    drawer.currentOffset = drawer.closedOffset;
                    drawer.state = DrawerInfo.STATE_CLOSED;
                    if (drawer.callback != null) {
                        drawer.callback.onDrawerClosed();
                    }
                    // Only the drawer that was opened is forgotten; closing some other drawer
                    // leaves `openedDrawer` as it is.
                    if (openedDrawer == drawer) {
                        openedDrawer = null;
                    }
                    if (progressListener != null) {
                        // 关闭结束
                        if (progressListener instanceof DrawerProgressListener) {
                            ((DrawerProgressListener)progressListener).onDragProcess(drawer, 0);
                        }
                        progressListener.onDragProcess(0);
                    }
                    // 通知
                    if (listener != null) {
                        listener.onDragFinished();
                    }
                }
            }

        });
        // The invalidate starts the animation frames.
        container.invalidate();
    }

    /**
     * 平滑的隐藏指定子View
     *
     * @param view 需要隐藏的View
     * @param hideDuration 动画时间
     * @param listener 隐藏回调
     */
    @Deprecated
    public void smoothHideDrawer(View view, int hideDuration, final ProgressListener listener) {
        // Hiding moves the drawer by a positive distance equal to its visible part, where showing
        // and opening use negative distances. It does nothing for unregistered views.
        final DrawerInfo drawer = findDrawer(view);
        if (drawer != null) {
            // Reverse order measures the distance from the state's target offset instead of the
            // live `currentOffset`.
            int toY = isReverseOrder() ? drawer.getTargetOffset() : drawer.currentOffset;
            smoothMoveDrawer(drawer, 0, toY, hideDuration, new ProgressListener() {

                @Override
                public void onDragProcess(int progress) {
                    // A progress of 100 marks the drawer gone with offset 0, so a later
                    // `layoutDrawers` also places it fully below the container.
                    if (progress >= 100) {
                        drawer.currentOffset = 0;
                        drawer.state = DrawerInfo.STATE_GONE;
                    }
                    if (listener != null) {
                        if (listener instanceof DrawerProgressListener) {
                            ((DrawerProgressListener)listener).onDragProcess(drawer, progress);
                        }
                        listener.onDragProcess(progress);
                    }
                }

            });
        }
    }

    /**
     * 平滑的隐藏指定子View,支持该动画的
     *
     * @param targetView 需要隐藏的View
     * @param hideDuration 动画时间
     * @param listener 隐藏回调
     */
    public boolean smoothHideDrawerV2(View targetView, int hideDuration, final FinishListener listener) {
        // Returns false without animating for unregistered views or drawers that are already gone.
        // It returns true once the hide animation has started.
        final DrawerInfo drawer = findDrawer(targetView);
        if (drawer == null || drawer.view == null) {
            return false;
        }

        if (drawer.state == DrawerInfo.STATE_GONE) {
            // 已经是HIDE
            return false;
        }
        log("DtDrawer.smoothHideDrawerV2[0]:child=%s/%s,curPos=%s", drawer.view.getClass().getSimpleName(),
            drawer.view.getContentDescription(), drawer.currentOffset);
        int toY = isReverseOrder() ? drawer.getTargetOffset() : drawer.currentOffset;
        // The same distance rule as `smoothHideDrawer`, but the end is signalled through
        // `onDragFinished`.
        smoothMoveDrawerV2(drawer, 0, toY, hideDuration, new FinishListener() {

            @Override
            public void onDragFinished() {
                // Both the finish callback and a progress of 100 mark the drawer gone, so the
                // state is set however the end is reported.
                drawer.currentOffset = 0;
                drawer.state = DrawerInfo.STATE_GONE;
                // 动画结束
                if (listener != null) {
                    listener.onDragFinished();
                }
            }

            @Override
            public void onDragProcess(int progress) {
                if (progress >= 100) {
                    drawer.currentOffset = 0;
                    drawer.state = DrawerInfo.STATE_GONE;
                }
                if (listener != null) {
                    if (listener instanceof DrawerProgressListener) {
                        ((DrawerProgressListener)listener).onDragProcess(drawer, progress);
                    }
                    listener.onDragProcess(progress);
                }
            }

        });
        return true;
    }

    /**
     * 平滑的显示指定子View
     *
     * @param view 需要显示的View
     * @param showDuration 动画时长
     * @param listener 显示回调
     */
    @Deprecated
    public void smoothShowDrawer(View view, int showDuration, final ProgressListener listener) {
        // 显示一个经过隐藏的Drawer
        final DrawerInfo drawer = findDrawer(view);
        if (drawer != null) {
            // Showing moves the drawer up by its closed offset, which brings a gone drawer back to
            // its closed peek.
            smoothMoveDrawer(drawer, 0, -drawer.closedOffset, showDuration, new ProgressListener() {

                @Override
                public void onDragProcess(int progress) {
                    // On reaching 100, the bookkeeping returns to the closed offset and closed
                    // state.
                    if (progress >= 100) {
                        // 完成显示，恢复到正常位置
                        drawer.currentOffset = drawer.closedOffset;
                        drawer.state = DrawerInfo.STATE_CLOSED;
                    }
                    if (listener != null) {
                        if (listener instanceof DrawerProgressListener) {
                            ((DrawerProgressListener)listener).onDragProcess(drawer, progress);
                        }
                        listener.onDragProcess(progress);
                    }
                }

            });
        }
    }

    /**
     * 平滑的显示指定子View,支持该动画的
     *
     * @param targetView 需要显示的View
     * @param showDuration 动画时长
     * @param listener 显示回调
     */
    public boolean smoothShowDrawerV2(View targetView, int showDuration, final FinishListener listener) {
        // 显示一个经过隐藏的Drawer
        final DrawerInfo drawer = findDrawer(targetView);
        // Returns false without animating for unregistered views.
        if (drawer == null || drawer.view == null) {
            return false;
        }

        // Only a gone drawer can be shown; for any other state this returns false and nothing
        // moves.
        if (drawer.state != DrawerInfo.STATE_GONE) {
            // 不是HIDE，不需要进行处理
            return false;
        }

        log("DtDrawer.smoothShowDrawerV2[0]:child=%s/%s", drawer.view.getClass().getSimpleName(),
            drawer.view.getContentDescription());
        // The drawer moves up by `closedOffset`, ending at its closed peek.
        smoothMoveDrawerV2(drawer, 0, -drawer.closedOffset, showDuration, new FinishListener() {

            @Override
            public void onDragFinished() {
                // 完成显示，恢复到正常位置
                drawer.currentOffset = drawer.closedOffset;
                drawer.state = DrawerInfo.STATE_CLOSED;
                // 通知结束
                if (listener != null) {
                    listener.onDragFinished();
                }
            }

            @Override
            public void onDragProcess(int progress) {
                if (progress >= 100) {
                    // 完成显示，恢复到正常位置
                    drawer.currentOffset = drawer.closedOffset;
                    drawer.state = DrawerInfo.STATE_CLOSED;
                }
                if (listener != null) {
                    if (listener instanceof DrawerProgressListener) {
                        ((DrawerProgressListener)listener).onDragProcess(drawer, progress);
                    }
                    listener.onDragProcess(progress);
                }
            }

        });
        return true;
    }

    /**
     * 平滑的打开指定子View
     * @param view 需要打开的View
     * @param listener 打开回调
     */
    public void smoothOpenDrawer(View view, int openDuration, final ProgressListener listener) {
        // Does nothing for unregistered views. No `DrawerCallback` opening call happens before the
        // animation starts.
        final DrawerInfo drawer = findDrawer(view);
        if (drawer == null || drawer.view == null) {
            return;
        }
        log("DtDrawer.smoothOpenDrawer[0]:child=%s/%s,duration=%s", drawer.view.getClass().getSimpleName(),
            drawer.view.getContentDescription(), openDuration);

        // The open distance is the part still hidden. For example, measured height 600 and current
        // offset 100 give an upward move of 500, passed as -500.
        int toY = isReverseOrder() ? drawer.view.getMeasuredHeight() - drawer.getTargetOffset()
            : drawer.view.getMeasuredHeight() - drawer.currentOffset;
        smoothMoveDrawer(drawer, 0, -toY, openDuration, new ProgressListener() {

            @Override
            public void onDragProcess(int progress) {
                // At 100, `currentOffset` is set to the full height and this drawer becomes
                // `openedDrawer`; `peekHeight` is not subtracted here.
                if (progress >= 100) {
                    // 完成打开
                    drawer.currentOffset = drawer.view.getMeasuredHeight();
                    drawer.state = DrawerInfo.STATE_OPENED;
                    openedDrawer = drawer;
                    if (drawer.callback != null) {
                        drawer.callback.onDrawerOpened();
                    }
                }
                if (listener != null) {
                    if (listener instanceof DrawerProgressListener) {
                        ((DrawerProgressListener)listener).onDragProcess(drawer, progress);
                    }
                    listener.onDragProcess(progress);
                }
            }

        });
    }

    /**
     * Identity search through the registered list. It returns the first match, or null when the
     * view was never registered.
     */
    private DrawerInfo findDrawer(View targetView) {
        DrawerInfo result = null;
        for (DrawerInfo drawerInfo : drawers) {
            if (drawerInfo != null && drawerInfo.view == targetView) {
                return drawerInfo;
            }
        }
        return result;
    }

    /**
     * 平滑移动指定的Drawer
     * @param drawer 需要移动的Drawer
     * @param dx X轴移动距离
     * @param dy Y轴移动距离
     * @param duration 移动的时长
     * @param listener 移动回调，移动结束时以进度100通知
     */
    @Deprecated
    private void smoothMoveDrawer(final DrawerInfo drawer, final int dx, final int dy, int duration,
                                  final ProgressListener listener) {
        // Returns silently, with no listener call, for a missing drawer or view.
        if (drawer == null || drawer.view == null) {
            return;
        }
        log("DtDrawer.smoothMoveOpenedDrawer[0]:child=%s/%s,dx=%s,dy=%s,duration=%s",
            drawer.view.getClass().getSimpleName(), drawer.view.getContentDescription(), dx, dy, duration);
        scrollHelper.startScroll(drawer.view, dx, dy, duration, new DtScrollHelper.ScrollListener() {

            @Override
            public void onScroll(View view, int left, int top, int scrolledX, int scrolledY) {
                // Progress is reported only for bottom drawers with a non-zero vertical distance,
                // which keeps the division below from dividing by zero.
                if (drawer.type != DrawerInfo.BOTTOM || dy == 0) {
                    return;
                }
                drawer.state = DrawerInfo.STATE_MANUAL_DRAG;
                if (listener != null) {
                    // Progress is the scrolled fraction of the requested distance as a magnitude.
                    // For example, dy -500 and scrolledY -250 give 50.
                    listener.onDragProcess(Math.abs(scrolledY * 100 / dy));
                }
            }

            @Override
            public void onScrollFinished(View view) {
                if (listener != null) {
                    // Finishing always reports 100, so listeners may receive 100 from the last
                    // frame and again here.
                    listener.onDragProcess(100);
                }
            }

        });
        // 发送刷新消息
        container.invalidate();
    }

    /**
     * 平滑移动指定的Drawer
     * @param drawer 需要移动的Drawer
     * @param dx X轴移动距离
     * @param dy Y轴移动距离
     * @param duration 移动的时长
     * @param listener 移动回调，移动结束时回调onDragFinished
     */
    private void smoothMoveDrawerV2(final DrawerInfo drawer, final int dx, final int dy, int duration,
                                    final FinishListener listener) {
        // Returns silently for a missing drawer or view.
        if (drawer == null || drawer.view == null) {
            return;
        }
        log("DtDrawer.smoothMoveOpenedDrawerV2[0]:child=%s/%s,dx=%s,dy=%s", drawer.view.getClass().getSimpleName(),
            drawer.view.getContentDescription(), dx, dy);
        // 移动指定的Drawer到特定的位置
        scrollHelper.startScroll(drawer.view, dx, dy, duration, new DtScrollHelper.ScrollListener() {

            @Override
            public void onScroll(View view, int left, int top, int scrolledX, int scrolledY) {
                // The same guard as the older version: only bottom drawers with a non-zero dy
                // report progress.
                if (drawer.type != DrawerInfo.BOTTOM || dy == 0) {
                    return;
                }
                drawer.state = DrawerInfo.STATE_MANUAL_DRAG;
                if (listener != null) {
                    // Integer division truncates, so progress reaches 100 only when the scrolled
                    // distance equals dy.
                    listener.onDragProcess(Math.abs(scrolledY * 100 / dy));
                }
            }

            @Override
            public void onScrollFinished(View view) {
                if (listener != null) {
                    // Unlike the older version, the end is reported only through `onDragFinished`,
                    // not as a progress of 100.
                    listener.onDragFinished();
                }
            }

        });
        //  发送刷新消息
        container.invalidate();
    }

    /**
     * 指定Tag输出日志
     * @param format 格式
     * @param params 参数
     */
    public void log(final String format, final Object... params) {
        // The message is formatted only in debug running mode, so release builds skip the
        // `String.format` cost.
        if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
            // 调试模式下才输出,加快效率
            Log.i("DtDrawer", String.format(format, params));
        }
    }

    /** Drawer状态回调 */
    public interface DrawerCallback {

        /** 展开之后运行的逻辑 */
        void onDrawerOpened();

        /** 收起之后重置逻辑 */
        void onDrawerClosed();

        /** 开始关闭时的回调 */
        void onDrawerClosing();

        /**
         * 移动进度
         */
        void onDrawerProgress(int progress);

        /** 返回true时不捕获本次拖动 */
        boolean shouldBlockDrag(int dx, int dy);

    }

    /** 支持自定义释放规则的Drawer回调 */
    public interface DrawerPolicy extends DrawerCallback {

        /**
         * 拖动时的移动进度
         * @param drawer 拖动的Drawer
         */
        void onDragProgress(DrawerInfo drawer, int progress);

        /**
         * 释放时决定停靠位置
         * @param drawer 拖动的Drawer
         * @param toClose 是否将要关闭
         * @return true表示由Callback接管，此时停靠在 高度-peekHeight 的位置
         */
        boolean settleOnRelease(DrawerInfo drawer, boolean toClose);

        /**
         * 返回0.0-1.0的比例，释放时露出高度低于该比例则关闭Drawer，否则展开
         */
        float getOpenThreshold();

        /**
         * 拖动距离阈值，大于0时生效，拖动距离超过该值时按拖动方向决定开关
         */
        float getFlingThreshold();

        /**
         * @return 是否禁用按释放速度判断开关
         */
        boolean isFlingDisabled();
    }

    /** 点击拖动的进度监听 */
    public interface ProgressListener {

        /**
         * @param progress 当前进度[0-100]，100代表执行结束
         */
        void onDragProcess(int progress);

    }

    /**
     * Adds an end-of-work signal. The close methods and the V2 hide and show methods call it once
     * their animation finishes.
     */
    public interface FinishListener extends ProgressListener {

        /** 处理结束之后的回调逻辑 */
        void onDragFinished();

    }

    /** 支持进行特定进度条区分的Listener */
    public interface DrawerProgressListener extends FinishListener {

        /**
         * 当前滚动到的Drawer，进度情况
         * @param whichDrawer 当前停留在的Drawer
         * @param progress 进度信息 [0,100]
         */
        void onDragProcess(DrawerInfo whichDrawer, int progress);

    }

    /**
     * 注册的Drawer类信息持有类
     */
    public static class DrawerInfo {

        /**
         * Registration always sets `BOTTOM`. `RIGHT` is the field default and only affects the
         * horizontal distance in the close methods.
         */
        public static final int BOTTOM = 1;
        public static final int RIGHT = 2;
        // 关闭状态
        public static final int STATE_CLOSED = 1;
        // 打开状态
        public static final int STATE_OPENED = 2;
        // 拖动状态
        public static final int STATE_MANUAL_DRAG = 3;
        // 隐藏状态
        public static final int STATE_GONE = 4;
        /**
         * The identity key used by `findDrawer`, capture and release to match a drawer to a child
         * view.
         */
        public final View view;
        // 主View的回调，关闭后，需要隐藏之后的回调，点击某些区域进行拦截等处理
        DrawerCallback callback;
        // 方向类型
        int type = RIGHT;
        // 当前状态，每次变化时修改
        public int state = STATE_CLOSED;
        // 关闭状态时的偏移
        public int closedOffset = 0;
        // 当前偏移
        public int currentOffset = 0;
        /**
         * How far the open position sits below full height. At the default of 0, a drawer counts
         * as opened only when its whole height shows.
         */
        public int peekHeight = 0;
        // 开始拖动时的偏移
        int startOffset = 0;
        private final BottomDrawer owner;

        /**
         * The record is built with the defaults declared above; registration then overwrites type,
         * offsets, state and callback.
         */
        public DrawerInfo(BottomDrawer owner, View view) {
            this.owner = owner;
            this.view = view;
        }

        /**
         * 获取当前状态对应的位置
         * @return offset
         */
        public int getTargetOffset() {
            // Maps the state to a resting offset. For example, height 600 with peek 50 gives 550
            // when opened, `closedOffset` when closed, and 0 when gone. Manual drag and unknown
            // states fall back to `currentOffset`.
            switch (state) {
                case STATE_OPENED:
                    return view != null ? view.getMeasuredHeight() - peekHeight : 0;
                case STATE_CLOSED:
                    return closedOffset;
                case STATE_GONE:
                    // 隐藏时偏移为0
                    return 0;
                case STATE_MANUAL_DRAG:
                    // 拖动中使用当前偏移
                default:
                    break;
            }
            return currentOffset;
        }
    }

    /**
     * Takes effect on the next hit-test, capture, clamp or animation start.
     */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public boolean isReverseOrder() {
        return reverseOrder;
    }

    /**
     * Aborting puts the drag helper into its idle state, which runs the idle branch of
     * `onViewDragStateChanged` and clears the drag session.
     */
    public void cancelDrag() {
        dragHelper.abort();
    }

    /**
     * Enables the downward deceleration in `clampViewPositionVertical`, which also needs a
     * positive `maxTop` and the feature gate.
     */
    public void setFollowDrag(boolean followDrag) {
        this.followDrag = followDrag;
    }

    /**
     * Inputs outside 0 to 1 return 0, which leaves the full dy in `clampViewPositionVertical`.
     * Inside the range it gives 1-(1-x)², so x=0.5 yields 0.75.
     */
    private float easeOutQuad(float x) {
        if (x < 0.0f || x > 1.0f) {
            return 0.0f;
        }
        return 1 - (1 - x) * (1 - x);
    }

}
