package com.alibaba.android.dingtalkim.base.fragments;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.wukong.im.Conversation;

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

    /** Reloads the shown list. */
    public abstract void refresh();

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
