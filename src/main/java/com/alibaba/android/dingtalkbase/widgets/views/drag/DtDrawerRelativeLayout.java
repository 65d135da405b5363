/*
 * Hosts bottom drawers inside a RelativeLayout by passing layout, touch interception, touch
 * handling and per-frame settling to one BottomDrawer helper, which the constructor creates with
 * this layout as its progress listener. Drawers are either added as new children or registered
 * from existing children. The first registration also inserts one shared full-size mask view
 * directly beneath the drawer. Drag progress callbacks then tint the mask and show or hide it, and
 * clicking the mask closes a drawer. The helper's reverse-order flag, set through
 * setScrollDecelerate, decides which callback drives the mask and how a mask click closes.
 */
package com.alibaba.android.dingtalkbase.widgets.views.drag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import taurus.BottomDrawer;
import taurus.DrawerIgnoreTags;

public class DtDrawerRelativeLayout extends RelativeLayout implements BottomDrawer.DrawerProgressListener {

    private BottomDrawer dragHelper;

    /**
     * Holds the DrawerInfo of registrations that asked to be tracked; the reverse-order mask
     * callbacks and the mask click react only to drawers in this list.
     */
    private List<BottomDrawer.DrawerInfo> drawers = new ArrayList<>();

    private View maskView;

    public DtDrawerRelativeLayout(Context context) {
        this(context, null);
    }

    public DtDrawerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtDrawerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every constructor funnels here, so the helper is bound to this view and listening before
        // any layout or touch reaches it.
        dragHelper = new BottomDrawer(this);
        dragHelper.setProgressListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after the normal RelativeLayout pass, so the helper's drawer placement overrides
        // the positions RelativeLayout gave those children.
        dragHelper.layoutDrawers(changed, l, t, r, b);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper claims a gesture here, the rest of it is delivered to onTouchEvent
        // below.
        if (dragHelper.shouldInterceptTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result comes only from the helper; RelativeLayout's own touch handling is never
        // consulted.
        return dragHelper.processTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called on every animation frame; the helper advances any drawer that is still settling.
        dragHelper.continueSettling();
    }

    public void addBottomDrawerView(View drawerView, int drawerId, BottomDrawer.DrawerCallback callback) {
        // The mask is inserted at the current end before the drawer is added, so it lands above
        // all earlier children and directly beneath the new drawer.
        addMaskView(getChildCount());
        if (drawerView != null) {
            addView(drawerView);
            LayoutParams params = (LayoutParams) drawerView.getLayoutParams();
            if (params != null) {
                // The drawer is forced to full width and content height, but only when it already
                // has params after addView; it is registered either way.
                params.width = LayoutParams.MATCH_PARENT;
                params.height = LayoutParams.WRAP_CONTENT;
                drawerView.setLayoutParams(params);
            }
            BottomDrawer.DrawerInfo drawerInfo = dragHelper.registerDrawer(drawerView, drawerId, callback);
            drawers.add(drawerInfo);
        }
    }

    public void setChildToDrawer(View drawerView, int drawerId, BottomDrawer.DrawerCallback callback) {
        setChildToDrawer(drawerView, drawerId, true, callback);
    }

    /**
     * 把view放置在viewGroup里的某个位置，例如listview
     */
    public void setChildToDrawer(View drawerView, int drawerId, boolean addList, BottomDrawer.DrawerCallback callback) {
        if (drawerView != null) {
            // A view that is not a child (index -1) is ignored. Inserting the mask at the drawer's
            // own index pushes the drawer up by one, so the mask sits right beneath it.
            int childIndex = indexOfChild(drawerView);
            if (childIndex >= 0) {
                if (addList) {
                    addMaskView(childIndex);
                }
                BottomDrawer.DrawerInfo drawerInfo = dragHelper.registerDrawer(drawerView, drawerId, callback);
                if (addList) {
                    drawers.add(drawerInfo);
                }
            }
        }
    }

    /**
     * This variant never adds the DrawerInfo to drawers, even when addList is true, so the
     * reverse-order mask callbacks ignore this drawer; addList only controls mask creation.
     */
    public void setChildToDrawer(View drawerView, int drawerId, int initOffset, boolean addList, BottomDrawer.DrawerCallback callback) {
        if (drawerView != null) {
            int childIndex = indexOfChild(drawerView);
            if (childIndex >= 0) {
                if (addList) {
                    addMaskView(childIndex);
                }
                dragHelper.registerDrawerWithOffset(drawerView, drawerId, initOffset, callback);
            }
        }
    }

    private void addMaskView(int index) {
        // Only one mask is ever created; later registrations reuse it at the position chosen by
        // the first one.
        if (maskView == null && index <= getChildCount()) {
            maskView = new View(getContext());
            maskView.setContentDescription("mask");
            if (dragHelper.isReverseOrder()) {
                // In reverse order the mask starts flagged as not ignored; the two-argument
                // onDragProcess and onDragFinished toggle this flag later.
                DrawerIgnoreTags.setDrawerIgnored(maskView, false);
            }
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(maskView, index, params);
            // The mask stays hidden until a progress callback reports more than 3.
            maskView.setVisibility(GONE);
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In reverse order the click scans tracked drawers in registration order and
                    // closes only the first one whose state is 2, over 500 ms; otherwise the
                    // helper closes whichever drawer is currently open.
                    if (dragHelper.isReverseOrder()) {
                        // close the first registered drawer in state 2
                        for (BottomDrawer.DrawerInfo info : drawers) {
                            if (info != null && info.state == 2) {
                                dragHelper.closeDrawer(info.view, 500, (BottomDrawer.FinishListener) null);
                                break;
                            }
                        }
                    } else {
                        smoothCloseOpenedDrawer();
                    }
                }
            });
        }
    }

    /******************************** 拖拽逻辑操作 ********************************/
    /**
     * 关闭抽屉
     */
    public void smoothCloseOpenedDrawer() {
        smoothCloseOpenedDrawer(null);
    }

    public void smoothCloseOpenedDrawer(BottomDrawer.FinishListener progressListener) {
        // Closing always takes 500 ms.
        dragHelper.closeCurrentOpenedDrawer(500, progressListener);
    }

    /**
     * onDragProcess 根据滑动progress，动态改变背景阴影的透明度
     *
     * @param progress 当前抽屉滑动距离百分比
     */
    @Override
    public void onDragProcess(int progress) {
        // Forward order only. For example, progress 50 gives mask alpha (int)(50 * 1.2) = 60 of
        // 255 and shows the mask; progress 100 gives 120; progress 3 or lower hides it.
        if (maskView != null && !dragHelper.isReverseOrder()) {
            maskView.setVisibility(progress > 3 ? VISIBLE : GONE);
            maskView.setBackgroundColor(Color.argb((int) (progress * 1.2), 0, 0, 0));
        }
    }

    @Override
    public void onDragProcess(BottomDrawer.DrawerInfo info, int progress) {
        // Reverse order only, and only for tracked drawers. The tint matches the forward case, and
        // the mask is flagged ignored exactly while it is visible.
        if ((maskView != null && info != null) && (dragHelper.isReverseOrder() && drawers.contains(info))) {
            maskView.setVisibility(progress > 3 ? VISIBLE : GONE);
            DrawerIgnoreTags.setDrawerIgnored(maskView, progress > 3);
            maskView.setBackgroundColor(Color.argb((int) (progress * 1.2), 0, 0, 0));
        }
    }

    @Override
    public void onDragFinished() {
    }

    public void onDragFinished(BottomDrawer.DrawerInfo info) {
        if ((maskView != null && info != null) && (dragHelper.isReverseOrder() && drawers.contains(info))) {
            // When a tracked drawer finishes in reverse order, the mask stays flagged ignored
            // whatever the final progress was.
            DrawerIgnoreTags.setDrawerIgnored(maskView, true);
        }
    }

    @Deprecated
    public void smoothHideDrawer(final View drawerView, final BottomDrawer.ProgressListener progressListener) {
        dragHelper.smoothHideDrawer(drawerView, 500, progressListener);
    }

    @Deprecated
    public void smoothShowDrawer(final View drawerView, final BottomDrawer.ProgressListener progressListener) {
        dragHelper.smoothShowDrawer(drawerView, 500, progressListener);
    }

    /**
     * 打开抽屉，背景阴影随progress变化
     *
     * @param drawerView       抽屉视图
     * @param progressListener progress监听器
     */
    public void smoothOpenDrawer(View drawerView, final BottomDrawer.ProgressListener progressListener) {
        // The caller's listener is wrapped so the mask follows progress even when the caller
        // passes null; in reverse order the forwarded call leaves the mask unchanged.
        dragHelper.smoothOpenDrawer(drawerView, 500, new BottomDrawer.ProgressListener() {
            @Override
            public void onDragProcess(int progress) {
                DtDrawerRelativeLayout.this.onDragProcess(progress);
                if (progressListener != null) {
                    progressListener.onDragProcess(progress);
                }
            }
        });
    }

    public void fastOpenedDrawer(View drawerViewDrawerFinishListener, final BottomDrawer.FinishListener listener) {
        // A duration of 1 makes the open effectively immediate, while progress still flows to the
        // mask and to the listener's onDragProcess.
        dragHelper.smoothOpenDrawer(drawerViewDrawerFinishListener, 1, new BottomDrawer.ProgressListener() {
            @Override
            public void onDragProcess(int progress) {
                DtDrawerRelativeLayout.this.onDragProcess(progress);
                if (listener != null) {
                    listener.onDragProcess(progress);
                }
            }
        });
    }

    @Deprecated
    public void smoothHideDrawer(View drawerView, int duration, BottomDrawer.ProgressListener listener) {
        dragHelper.smoothHideDrawer(drawerView, duration, listener);
    }

    @Deprecated
    public void smoothShowDrawer(View drawerView, int duration, BottomDrawer.ProgressListener listener) {
        dragHelper.smoothShowDrawer(drawerView, duration, listener);
    }

    public boolean smoothHideDrawerV2(View drawerView, int duration, BottomDrawer.FinishListener listener) {
        return dragHelper.smoothHideDrawerV2(drawerView, duration, listener);
    }

    public boolean smoothShowDrawerV2(View drawerView, int duration, BottomDrawer.FinishListener listener) {
        return dragHelper.smoothShowDrawerV2(drawerView, duration, listener);
    }

    /**
     * 设置支持多指拖拽
     *
     * @param enable true:支持，false:禁用
     */
    public void setEnableMultiDrag(boolean enable) {
        if (dragHelper != null) {
            dragHelper.setFollowDrag(enable);
        }
    }

    public void abort() {
        if (dragHelper != null) {
            dragHelper.cancelDrag();
        }
    }

    /**
     * 设置是否减速拖动
     *
     * @param enable true:减速拖动，false:不减速
     */
    public void setScrollDecelerate(boolean enable) {
        if (dragHelper != null) {
            // Sets the helper's reverse-order flag, which switches the mask behaviour and the
            // close-on-click rule above.
            dragHelper.setReverseOrder(enable);
        }
    }
}
