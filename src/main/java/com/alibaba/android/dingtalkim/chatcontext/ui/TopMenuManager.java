/*
 * Coordinates the three parts of the chat's top interaction area: a guide bar, a box row and a
 * tips bar, each run by its own child manager. bindData splits a TopInteractionObject among them,
 * places the tips bar below the boxes when any exist, and reports state and a colour to the
 * ChatContextListener; reset hides every part and reports the closed state. The scroll part tracks
 * how far a middle list child moves and tells the box manager once that passes half the screen
 * width. After onDestroy the children are null and calls do nothing with them.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionBoxObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionObject;
import com.alibaba.android.dingtalkim.chatcontext.ui.guide.TopMenuGuideManager;
import com.alibaba.android.dingtalkim.chatcontext.ui.onebox.TopMenuOneBoxManager;
import com.alibaba.android.dingtalkim.chatcontext.ui.tips.TopMenuTipsManager;

import java.util.Collection;

import taurus.ActivityUtils;
import taurus.ChatContext;
import taurus.ChatContextListener;
import taurus.CollectionUtils;
import taurus.ImGrayConfig;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.Toggleable;
import taurus.ViewUtils;

public class TopMenuManager extends BaseTopMenuManager<TopInteractionObject> {

    private BaseTopMenuManager<TopMenuObject> guideManager;
    private BaseTopMenuManager<Collection<TopInteractionBoxObject>> oneBoxManager;
    private BaseTopMenuManager<TopMenuObject> tipsManager;
    private ChatContextListener topBarListener;
    /**
     * Read once at construction, so a later change to the config does not affect this instance.
     */
    private boolean scrollEnabled = ImGrayConfig.isTopInteractionFoldEnabled();

    /**
     * Static, so it is computed once when the class loads, e.g. 540 for a screen width of 1080.
     */
    private static final int halfWidth = ActivityUtils.getScreenWidth((Context) null) / 2;

    public TopMenuManager(ChatContext host, Toggleable helper, ChatContextListener listener) {
        super(host, helper);
        guideManager = new TopMenuGuideManager(host, helper);
        oneBoxManager = new TopMenuOneBoxManager(host, helper, listener);
        tipsManager = new TopMenuTipsManager(host, helper);
        topBarListener = listener;
    }

    @Override
    public void bindData(TopInteractionObject object) {
        if (object == null) {
            reset();
            return;
        }

        if (guideManager != null) {
            guideManager.bindData(object.guideObject);
        }
        if (oneBoxManager != null) {
            oneBoxManager.bindData(object.boxObjectList);
        }
        if (tipsManager != null) {
            // With boxes present the tips bar is pushed down by the box pull height so it sits
            // below them; without boxes it sits at the top and the listener also gets the base
            // colour.
            if (!CollectionUtils.isEmpty(object.boxObjectList)) {
                ViewUtils.setMargins(tipsManager.menuView, 0, ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.im_chat_context_box_pull_height), 0, 0);
            } else {
                if (topBarListener != null) {
                    topBarListener.onUnreadCountChanged(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level6_base_color));
                }
                ViewUtils.setMargins(tipsManager.menuView, 0, 0, 0, 0);
            }
            tipsManager.bindData(object.menuObject);
        }
        if (topBarListener != null) {
            topBarListener.onStateChanged(true, object.menuObject != null);
        }
    }

    @Override
    public void reset() {
        if (guideManager != null) {
            guideManager.reset();
        }
        if (oneBoxManager != null) {
            oneBoxManager.reset();
        }
        if (tipsManager != null) {
            tipsManager.reset();
        }
        if (topBarListener != null) {
            topBarListener.onStateChanged(false, false);
        }
        if (topBarListener != null) {
            topBarListener.onUnreadCountChanged(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level6_base_color));
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Clearing these lets the null checks in bindData, reset and the scroll methods turn any
        // later call into a no-op.
        guideManager = null;
        oneBoxManager = null;
        tipsManager = null;
        topBarListener = null;
    }

    @Override
    protected int getViewId() {
        return 0;
    }

    //========================开始对滑动处理的区域===================

    private int scrollOffset;
    private int lastTop;
    private View anchorView;
    /**
     * Adapter position of the anchor when it was picked, so a recycled view now showing another
     * row is not taken for the same one.
     */
    private int lastPosition;

    @Override
    public void onScrolled() {
        if (oneBoxManager != null && scrollEnabled) {
            oneBoxManager.onScrolled();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (oneBoxManager == null || !oneBoxManager.isScrollable()) {
            return;
        }

        //1.一直获取集合中间可见的view作为参考线
        if (anchorView == null) {
            updateAnchor(view);
        } else {
            //2.如果view不为空,就计算移动了多少
            boolean isContainThis = anchorView.getParent() == view;
            // The anchor counts only while it is still a child of this list at the same adapter
            // position; otherwise it was detached or recycled, so it is dropped and the next
            // callback picks a new one.
            isContainThis = isContainThis && (view.getPositionForView(anchorView) == lastPosition);
            if (isContainThis) {
                float move = anchorView.getTop() - lastTop;
                // The compound assignment truncates the float move to int. Example: the anchor top
                // goes from 400 to 380, so move is -20; once the sum passes 540 in size on a 1080
                // width, onScrolled fires, and since the sum is kept it may fire again on later
                // calls until the list goes idle.
                scrollOffset += move;
                if (Math.abs(scrollOffset) > halfWidth) {
                    onScrolled();
                }
                updateAnchor(view);
            } else {
                anchorView = null;
            }
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (oneBoxManager == null || !oneBoxManager.isScrollable()) {
            return;
        }

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (anchorView == null) {
                updateAnchor(view);
            }
        }
        // Going idle restarts the count, so a single gesture has to move past half the screen
        // width on its own.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            scrollOffset = 0;
        }
    }

    private void updateAnchor(AbsListView view) {
        anchorView = findAnchorView(view);
        if (anchorView != null) {
            lastTop = anchorView.getTop();
            lastPosition = view.getPositionForView(anchorView);
        }
    }

    private View findAnchorView(AbsListView view) {
        if (view.getChildCount() == 0) {
            return null;
        }
        // Middle child by index; with 7 children this is the one at index 3.
        return view.getChildAt(view.getChildCount() / 2);
    }
    //========================结束对滑动处理的区域===================
}
