package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.Iterator;
import java.util.List;

/**
 * A conversation-list filter that hides the conversations its subclass matches (isFilter), from
 * the engine's list and from the list shown alike.
 */
public abstract class BaseConversationFilter implements IMInterface.ConversationFilter {

    /** Whether the conversation is to be hidden. */
    protected abstract boolean isFilter(Conversation conversation);

    @Override
    public void filter(List<Conversation> conversations) {
        if (conversations == null) {
            return;
        }
        Iterator<Conversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            if (isFilter(iterator.next())) {
                iterator.remove();
            }
        }
    }

    @Override
    public void filterDisplay(List<DingtalkConversation> conversations) {
        if (conversations == null) {
            return;
        }
        Iterator<DingtalkConversation> iterator = conversations.iterator();
        while (iterator.hasNext()) {
            DingtalkConversation display = iterator.next();
            if (display != null && display.mConversation != null && isFilter(display.mConversation)) {
                iterator.remove();
            }
        }
    }
}
