/*
 * Drives the conversation list through one path: reload() asks the engine's ConversationService
 * for conversations, and onLoaded keeps those of this page. It then runs the optional filter,
 * wraps the result into DingtalkConversation rows, and refills the shared row list the view reads.
 * Added or refreshed conversations cause a full reload. Removals and field changes patch existing
 * rows in place and forward the change to the view. The destroyed flag, set only by onDestroy,
 * stops reloads and discards load results that arrive after it.
 */
package com.alibaba.android.dingtalkim.session;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.SessionContract;

/**
 * Presenter of the conversation list page: loads the conversations from the IM engine (the
 * children of the parent conversation when one is given), passes them through the page's filter,
 * and keeps the page up to date while conversations are added, removed or changed (its listeners
 * are registered with the engine by the page's scroll helper and SessionScrollRegistry).
 */
public class SessionPresenterV4 implements SessionContract.ConversationView {
    /** Most conversations loaded at once. */
    private static final int PAGE_SIZE = 1000;
    /** displayType of a plain conversation row. */
    private static final int DISPLAY_CONVERSATION = 3;

    /**
     * ActivityUtils.isAlive checks it before a loaded list is applied.
     */
    private final Activity activity;
    /**
     * Null for the top-level list; otherwise its "entranceId" extension selects which
     * conversations belong here.
     */
    private final Conversation parentConversation;
    private final SessionContract.ConversationPresenter view;
    private final int pageFlags;
    /**
     * getConversations returns this same object, so it is cleared and refilled in place rather
     * than replaced, and a holder of the reference always sees the current rows.
     */
    private final ArrayList<DingtalkConversation> conversations = new ArrayList<>();
    /**
     * Optional; when null, onLoaded skips both filter passes.
     */
    private IMInterface.ConversationFilter filter;
    private CategoryObject category;
    private boolean loadingMore;
    private boolean efficientMode;
    /**
     * Set once by onDestroy and never cleared; it makes reload and pending success or error
     * callbacks do nothing.
     */
    private boolean destroyed;
    private AnchorHelper anchorHelper;

    /** Opens chats at their latest message while anchor mode is on. */
    public static class AnchorHelper {
        private boolean anchorMode;

        public boolean isAnchorMode() {
            return anchorMode;
        }

        public void setAnchorMode(boolean anchorMode) {
            this.anchorMode = anchorMode;
        }
    }

    /**
     * Added and refreshed conversations trigger a full reload, because a new one must pass
     * belongsHere and the filter; removals are applied to the rows directly.
     */
    private final ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onAdded(List<Conversation> list) {
            reload();
        }

        @Override
        public void onRemoved(List<Conversation> list) {
            // Removed ids are matched against the rows; ids not shown here are skipped, and
            // onConversationRemoved fires only for rows actually taken out.
            if (list == null) {
                return;
            }
            for (Conversation conversation : list) {
                if (conversation != null && removeById(conversation.conversationId())) {
                    view.onConversationRemoved(conversation.conversationId());
                }
            }
            // The page's adapter shows this same list, so it is told to redraw what was removed.
            view.refreshList();
            // A removal changes both the row count and the unread total, so both are recomputed.
            updateCounts();
        }

        @Override
        public void onRefreshed(List<Conversation> list) {
            reload();
        }
    };

    /**
     * Each change finds the matching row, swaps in the new Conversation and passes a change-type
     * code to the view: title and icon share 3, latest message 4, status 7, unread count 8.
     */
    private final ConversationChangeListener changeListener = new ConversationChangeListener() {
        @Override
        public void onTitleChanged(List<Conversation> list) {
            dispatch(list, 3);
        }

        @Override
        public void onIconChanged(List<Conversation> list) {
            dispatch(list, 3);
        }

        @Override
        public void onLatestMessageChanged(List<Conversation> list) {
            dispatch(list, 4);
        }

        @Override
        public void onStatusChanged(List<Conversation> list) {
            dispatch(list, 7);
        }

        @Override
        public void onUnreadCountChanged(List<Conversation> list) {
            dispatch(list, 8);
            // Of these changes only the unread one alters the unread total, so counts are
            // refreshed only here.
            updateCounts();
        }
    };

    public SessionPresenterV4(Activity activity, Conversation parentConversation,
                              SessionContract.ConversationPresenter view, int pageFlags) {
        this.activity = activity;
        this.parentConversation = parentConversation;
        this.view = view;
        this.pageFlags = pageFlags;
        // The presenter hands itself to the view at once, so the view can call into it before any
        // data is loaded.
        view.setPresenter(this);
    }

    public AnchorHelper getAnchorHelper() {
        return anchorHelper;
    }

    @Override
    public void reload() {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        // Without a service or after destroy, nothing is requested and no loading indicator
        // appears.
        if (service == null || destroyed) {
            return;
        }
        view.showLoading();
        // Each reload asks again with 0 and PAGE_SIZE and replaces the whole list; nothing is
        // appended to earlier rows.
        service.listConversations(new Callback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> data) {
                // The success path also checks that the activity is alive before touching rows;
                // the error path checks only destroyed.
                if (destroyed || !ActivityUtils.isAlive(activity)) {
                    return;
                }
                onLoaded(data);
                view.dismissLoading();
            }

            @Override
            public void onException(String code, String reason) {
                if (destroyed) {
                    return;
                }
                view.dismissLoading();
                view.showError(code, reason);
            }

            // Progress results are ignored; only the final list in onSuccess is used.
            @Override
            public void onProgress(List<Conversation> data, int progress) {
            }
        }, 0, PAGE_SIZE);
    }

    /**
     * Three narrowing passes run in turn: belongsHere by category and parent, filter.filter on the
     * raw conversations, then filterDisplay on the wrapped rows. For example, 5 loaded, 2 in
     * another category, and 1 dropped by the filter leave 2 rows.
     */
    private void onLoaded(List<Conversation> data) {
        List<Conversation> list = new ArrayList<>();
        if (data != null) {
            for (Conversation conversation : data) {
                if (conversation != null && belongsHere(conversation)) {
                    list.add(conversation);
                }
            }
        }
        if (filter != null) {
            filter.filter(list);
        }
        ArrayList<DingtalkConversation> rows = new ArrayList<>();
        for (Conversation conversation : list) {
            DingtalkConversation row = DingtalkConversation.castToDisplay(conversation, true);
            // Every row gets the plain conversation type before filterDisplay sees it.
            row.setDisplayType(DISPLAY_CONVERSATION);
            rows.add(row);
        }
        if (filter != null) {
            filter.filterDisplay(rows);
        }
        // Rows are refilled in place only after both filters finish, so the view never reads a
        // half-built list.
        conversations.clear();
        conversations.addAll(rows);
        view.refreshList();
        view.showEmptyView(conversations.isEmpty());
        updateCounts();
        // The view is told about new data only after the list, the empty state and the counts are
        // all updated.
        view.onDataUpdated();
        // Once the list holds data, the scroll helper follows the engine's conversation changes.
        view.updateScrollHelper(true, false);
    }

    /**
     * Children of the parent conversation when there is one; else the top-level conversations (of
     * the category, when the list shows one).
     */
    private boolean belongsHere(Conversation conversation) {
        // A category check runs first, so with a category set, conversations of other category ids
        // never reach the parent test.
        if (category != null && conversation.getCategoryId() != category.id) {
            return false;
        }
        if (parentConversation != null) {
            // A child matches when its entranceId is positive and its decimal text equals the
            // parent's "entranceId" extension. For example, 42 matches "42" but not "042", and a
            // missing extension matches nothing.
            return conversation.getEntranceId() > 0
                    && String.valueOf(conversation.getEntranceId()).equals(parentConversation.extension("entranceId"));
        }
        // Without a parent, only conversations whose entranceId is 0 or negative count as
        // top-level.
        return conversation.getEntranceId() <= 0;
    }

    private void updateCounts() {
        // Unread counts are summed over the listed rows only; rows without a Conversation add
        // nothing. For example, rows with 2, 0 and 5 unread report 7 unread and a count of 3.
        int unread = 0;
        for (DingtalkConversation row : conversations) {
            if (row.mConversation != null) {
                unread += row.mConversation.unreadMessageCount();
            }
        }
        view.onConversationCountChanged(conversations.size());
        view.setUnreadCount(unread);
    }

    private void dispatch(List<Conversation> list, int changeType) {
        if (list == null) {
            return;
        }
        // Conversations without a row here are skipped, so changes to ones the filters removed
        // never reach the view.
        for (Conversation conversation : list) {
            DingtalkConversation row = conversation == null ? null : findById(conversation.conversationId());
            if (row != null) {
                // The row keeps the newer Conversation, so later count sums and id lookups read
                // its fresh fields.
                row.mConversation = conversation;
                view.onConversationChanged(row, changeType);
            }
        }
    }

    private DingtalkConversation findById(String conversationId) {
        for (DingtalkConversation row : conversations) {
            // A linear scan by id returns the first match; rows whose Conversation is null never
            // match.
            if (row.mConversation != null && row.mConversation.conversationId().equals(conversationId)) {
                return row;
            }
        }
        return null;
    }

    private boolean removeById(String conversationId) {
        DingtalkConversation row = findById(conversationId);
        // Returns false when no row has the id, which onRemoved uses to decide whether to notify
        // the view.
        return row != null && conversations.remove(row);
    }

    @Override
    public ArrayList<DingtalkConversation> getConversations() {
        // Returns the live list, not a copy, so the view reads the same rows this class edits.
        return conversations;
    }

    @Override
    public void setFilter(IMInterface.ConversationFilter filter) {
        // Takes effect only on the next reload; the current rows are not filtered again.
        this.filter = filter;
    }

    @Override
    public void setCategory(CategoryObject group) {
        // Changing the category reloads at once, since belongsHere depends on it.
        this.category = group;
        reload();
    }

    @Override
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public ConversationListener getConversationListener() {
        return conversationListener;
    }

    @Override
    public ConversationChangeListener getChangeListener() {
        return changeListener;
    }

    @Override
    public void setEfficientMode(boolean efficientMode) {
        this.efficientMode = efficientMode;
        reload();
    }

    @Override
    public void destroy() {
        onDestroy();
    }

    @Override
    public void onStart() {
        reload();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Set before the listeners are removed, so loads already in flight drop their results.
        destroyed = true;
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service != null) {
            // Both listeners are removed from the engine here, though this class never registers
            // them itself.
            service.removeConversationListener(conversationListener);
            service.removeConversationChangeListener(changeListener);
        }
    }
}
