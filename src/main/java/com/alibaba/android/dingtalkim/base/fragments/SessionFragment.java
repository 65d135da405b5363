package com.alibaba.android.dingtalkim.base.fragments;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.LifecycleListener;
import taurus.ViewLoadListener;

/**
 * Base of the session (conversation list) fragments. It holds the conversation filter, whether
 * filtering and picking a conversation are on, and the efficient mode state; the list itself is
 * built by the implementations, which reload it in refresh.
 */
public abstract class SessionFragment extends DingtalkBaseFragment {

    /** Told which conversation the user picked while a select listener is set. */
    public interface ConversationSelectListener {
        void onConversationSelected(Conversation conversation);
    }

    protected IMInterface.ConversationFilter conversationFilter;
    protected boolean filterEnabled;
    protected ConversationSelectListener conversationSelectListener;
    protected boolean efficientMode;
    /** The list shows the secret (burn-after-reading) conversations. */
    protected boolean isSecretMode;
    /** The list shows the conversations of one category. */
    protected boolean isCategoryMode;
    /** The list shows no header rows. */
    protected boolean hideHeaders;
    /** The page was made ahead of being shown. */
    protected boolean isPreload;
    /** The page was opened from a launcher shortcut. */
    protected boolean isFromShortcut;
    /** The list does not scale its top when pulled. */
    protected boolean disableTopScale;
    /** Told when the list starts, stops and updates its data. */
    protected final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    protected Application mApp = AppContext2.getContext();

    /** Reloads the shown list. */
    public abstract void refresh();

    /** The layout shown, with its load listener, when the list is empty. */
    public abstract void setEmptyView(int layoutRes, ViewLoadListener callback);

    /** Reloads the list for the session list type now set (all, unread, sent, focus). */
    public void reloadList() {
        refresh();
    }

    public void setConversationFilter(IMInterface.ConversationFilter filter) {
        this.conversationFilter = filter;
    }

    public void setFilterEnabled(boolean enabled) {
        this.filterEnabled = enabled;
    }

    public void setConversationSelectListener(ConversationSelectListener listener) {
        this.conversationSelectListener = listener;
    }

    public boolean isEfficientMode() {
        return efficientMode;
    }

    public void setEfficientModeChecked(boolean checked) {
        this.efficientMode = checked;
    }

    /** Called when the user leaves the page holding the list; implementations reset their state. */
    public void onPageLeave() {
    }
}
