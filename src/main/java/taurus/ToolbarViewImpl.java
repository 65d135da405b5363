/*
 * Connects a RecyclerView to the toolbar contract. It sets up a horizontal list with a
 * ToolbarAdapter, passes items and plugin statuses to the adapter, and shows or hides the toolbar
 * through ChatMsgActivity. After showToolbar, a one-shot layout listener scrolls to the target
 * item when it lies past the visible range. A scroll listener shows that item's tips popup once,
 * and only until a scroll state change is seen. The presenter, loading and dismiss calls are
 * accepted but do nothing.
 */
package taurus;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarItemObject;
import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusEnum;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

public class ToolbarViewImpl implements ViewTreeObserver.OnGlobalLayoutListener, ToolbarContract.View2 {

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final ToolbarAdapter adapter;
    /**
     * Set once the tips popup has been shown and never reset, so a later showToolbar shows no
     * second popup.
     */
    private boolean tipsShown;
    /**
     * Adapter position of the item to reveal, recomputed from the items on each showToolbar.
     */
    private int targetPosition;
    /**
     * Set on the first scroll state change and never cleared; after that, onScrolled stops looking
     * for the target.
     */
    private boolean userScrolled;

    public ToolbarViewImpl(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;

        // Horizontal and not reversed, so adapter positions run left to right.
        layoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        adapter = new ToolbarAdapter(this.activity);
        this.recyclerView.setAdapter(adapter);
    }

    public void bindPresenter(ToolbarContract.Presenter presenter) {
        // do nothing
    }

    @Override
    public void setPresenter(BasePresenter2 presenter) {
        bindPresenter((ToolbarContract.Presenter) presenter);
    }

    @Override
    public void showToolbar(Conversation conversation, ToolbarObject toolbarObject, Map<String, PluginNumberObject> pluginNumberObjectMap) {
        // Empty input is ignored, leaving the adapter and target position as they were.
        if (conversation == null || toolbarObject == null || toolbarObject.mItems == null || toolbarObject.mItems.isEmpty()) {
            return;
        }
        adapter.updateToolbar(conversation, toolbarObject.mItems, pluginNumberObjectMap);
        targetPosition = ToolbarHelper.findTargetPosition(toolbarObject.mItems);
        // 首次布局完成后滚动到目标位置
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The listener reads targetPosition and the flags from this object, so a later showToolbar
        // changes what it looks for.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 监听到列表发生了用户滚动，则判定用户清楚了红点/tip所在的位置
                userScrolled = true;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (userScrolled) {
                    return;
                }
                // Maps the adapter position to a child index. For example, target 5 with first
                // visible 3 is child 2, and it is valid only while below getChildCount().
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int childIndex = targetPosition - firstVisibleItem;
                // getItem returns null for an out-of-range target, which skips the popup.
                ToolbarItemObject itemObject = adapter.getItem(targetPosition);
                if (childIndex >= 0 && childIndex < recyclerView.getChildCount() && itemObject != null && !TextUtils.isEmpty(itemObject.tipsText) && !tipsShown) {
                    tipsShown = true;
                    // 目标item可见且有提示文案时，只显示一次tip
                    ToolbarHelper.showTipsPopup(activity, recyclerView.getChildAt(childIndex), itemObject);
                }
            }
        });
        // The toolbar is made visible by the activity, for this conversation, not by this view.
        if (activity instanceof ChatMsgActivity) {
            ((ChatMsgActivity) activity).showNativeToolbar(conversation, true);
        }
    }

    @Override
    public void hideToolbar() {
        if (activity instanceof ChatMsgActivity) {
            ((ChatMsgActivity) activity).showNativeToolbar(((ChatMsgActivity) activity).getConversation(), false);
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void showLoading() {
        // do nothing
    }

    @Override
    public void dismissLoading() {
        // do nothing
    }

    @Override
    public void showError(String title, String text) {
        ActivityUtils.showErrorDialog(title, text);
    }

    @Override
    public boolean isActive() {
        return ActivityUtils.isAlive(activity);
    }

    private void scrollToItem(int position) {
        int firstVisibleIndex = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
        // At or before the first visible item, and after the last one, it jumps with
        // scrollToPosition.
        if (position <= firstVisibleIndex) {
            // 如果指定的项在当前可见范围之前，直接滚动到position
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleIndex) {
            // 如果指定的项在当前可见范围内
            // 首先获得将要移动的位置child相对屏幕的顶部的位置
            View targetChild = recyclerView.getChildAt(position - firstVisibleIndex);
            int top = targetChild.getTop();
            // 然后调用recyclerView的scrollBy.
            recyclerView.scrollBy(0, top);
        } else {
            // 如果指定的项在当前可见范围之后，直接滚动到position
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onGlobalLayout() {
        // Scrolls only when the target lies past the last visible item. For example, target 8 with
        // last visible 5 scrolls, and target 4 does not.
        if (targetPosition > layoutManager.findLastVisibleItemPosition()) {
            scrollToItem(targetPosition);
        }
        // Removed after the first layout, so the scroll happens once per showToolbar.
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void updatePluginStatus(long pluginId, ToolbarInteractStatusEnum status) {
        // The adapter stores the status and rebinds every row to show it.
        adapter.updateInteractStatus(pluginId, status);
    }
}
