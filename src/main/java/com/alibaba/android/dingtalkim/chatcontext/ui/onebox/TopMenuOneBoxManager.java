/*
 * Fills the conversation's top box container with one single-line TextView per box, using the
 * card's title and content, and hides the container when no row results. bindData rebuilds every
 * row on each call, and reset clears the rows. isScrollable reports whether rows are showing.
 * onScrolled hides the container and passes a base colour to the listener.
 */
package com.alibaba.android.dingtalkim.chatcontext.ui.onebox;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionBoxObject;
import com.alibaba.android.dingtalkim.chatcontext.ui.BaseTopMenuManager;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.Collection;

import taurus.ChatContext;
import taurus.ChatContextListener;
import taurus.CollectionUtils;
import taurus.R;
import taurus.ResourceIds;
import taurus.ResourceUtils;
import taurus.Toggleable;

/**
 * Shows the boxes pinned at the top of a conversation, one row each (its card's title and
 * content; a tap opens the card's url). A scroll of the message list folds the boxes away.
 */
public class TopMenuOneBoxManager extends BaseTopMenuManager<Collection<TopInteractionBoxObject>> {

    /**
     * May be null; onScrolled checks it before calling.
     */
    private final ChatContextListener listener;
    /**
     * Looked up through findMenuView on the first non-empty bindData and kept for later calls.
     */
    private ViewGroup boxContainer;
    /**
     * True only when the last bindData added at least one row. reset sets it back to false.
     */
    private boolean hasBoxes;

    public TopMenuOneBoxManager(ChatContext host, Toggleable helper, ChatContextListener listener) {
        super(host, helper);
        this.listener = listener;
    }

    @Override
    protected int getViewId() {
        return R.id.top_menu_view_one_box;
    }

    @Override
    public void bindData(Collection<TopInteractionBoxObject> boxes) {
        // An empty collection clears and hides the container just as reset does.
        if (CollectionUtils.isEmpty(boxes)) {
            reset();
            return;
        }
        if (boxContainer == null) {
            boxContainer = findMenuView();
        }
        // If the view is not found, the call does nothing and hasBoxes keeps its earlier value.
        // The next call looks for the view again.
        if (boxContainer == null) {
            return;
        }
        // Rows from the previous call are removed first, so rows never pile up across calls.
        boxContainer.removeAllViews();
        for (final TopInteractionBoxObject box : boxes) {
            // A box without boxData gets no row. If every box is skipped, the child count is 0 and
            // the container is hidden.
            if (box == null || box.boxData == null) {
                continue;
            }
            TextView row = new TextView(boxContainer.getContext());
            // With title "Weekly" and content "3 items", the row reads "Weekly  3 items", with two
            // spaces between the parts. With an empty content, the row shows the title alone.
            row.setText(TextUtils.isEmpty(box.boxData.content) ? box.boxData.title : box.boxData.title + "  " + box.boxData.content);
            row.setSingleLine(true);
            row.setEllipsize(TextUtils.TruncateAt.END);
            // Each row fills the width and takes a fixed height from a dimension resource.
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.getDimensionPixelSize(ResourceIds.DimenIds.im_chat_context_box_pull_height)));
            // A card without a url gets no click listener.
            if (!TextUtils.isEmpty(box.boxData.actionUrl)) {
                row.setOnClickListener(v -> {
                    // The activity is fetched at click time, and when it is null the tap does
                    // nothing.
                    Activity activity = host.getActivity();
                    if (activity != null) {
                        MainModuleInterface.getInterfaceImpl().navigateFromUrl(activity, Uri.parse(box.boxData.actionUrl), null);
                    }
                });
            }
            boxContainer.addView(row);
        }
        // The flag follows the rows actually added, not the size of the input collection.
        hasBoxes = boxContainer.getChildCount() > 0;
        boxContainer.setVisibility(hasBoxes ? View.VISIBLE : View.GONE);
    }

    @Override
    public void reset() {
        hasBoxes = false;
        if (boxContainer != null) {
            boxContainer.removeAllViews();
            boxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isScrollable() {
        // The visibility check makes the method return false once onScrolled has hidden the
        // container, so a second scroll does nothing.
        return hasBoxes && boxContainer != null && boxContainer.getVisibility() == View.VISIBLE;
    }

    /** Folds the boxes away; the title bar goes back to its base colour. */
    @Override
    public void onScrolled() {
        if (!isScrollable()) {
            return;
        }
        // The rows and hasBoxes are kept. Only a later bindData makes the container visible again.
        boxContainer.setVisibility(View.GONE);
        if (listener != null) {
            // The base colour reaches the listener through onUnreadCountChanged, and nothing else
            // is sent.
            listener.onUnreadCountChanged(ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_level6_base_color));
        }
    }
}
