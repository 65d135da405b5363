/*
 * Reduces a conversation list to unread conversations for the unread tab. Conversations with zero
 * unread messages are always dropped. Conversations tagged 4 are dropped by filter when focus is
 * hidden and by filterDisplay when focus is shown. Only filterDisplay sorts what remains.
 */
package com.alibaba.taurus.dingtalkadapter.im.conversation;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.im.Conversation;

import java.util.Iterator;
import java.util.List;

import taurus.CollectionUtils;
import taurus.ConversationSorter;
import taurus.TaurusSdk;
import taurus.UserSettings;

/**
 * 未读Tab
 */
public class ConversationUnreadTabFilter implements IMInterface.ConversationFilter {


    public ConversationUnreadTabFilter() {

    }

    @Override
    public void filter(List<Conversation> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        // Focus counts as enabled only when the UserSettings service exists and does not report
        // focus as hidden; a missing service leaves it false.
        boolean isFocusEnabled = false;
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings != null) {
            isFocusEnabled = isFocusEnabled || !userSettings.isFocusHidden();
        }
        for (Iterator<Conversation> iterator = list.iterator(); iterator.hasNext();) {
            final Conversation conversation = iterator.next();

            // drop read conversations, and tag 4 conversations while focus is disabled
            if (conversation.unreadMessageCount() == 0 || (conversation.tag() == 4L) && !isFocusEnabled) {
                iterator.remove();
            }
        }
    }

    @Override
    public void filterDisplay(List<DingtalkConversation> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }

        boolean isFocusEnabled = false;
        UserSettings userSettings = TaurusSdk.getService(UserSettings.class);
        if (userSettings != null) {
            isFocusEnabled = isFocusEnabled || !userSettings.isFocusHidden();
        }
        for (Iterator<DingtalkConversation> iterator = list.iterator(); iterator.hasNext(); ) {
            final Conversation conversation = iterator.next().mConversation;

            // drop read conversations, and tag 4 conversations while focus is enabled
            if (conversation.unreadMessageCount() == 0 || (conversation.tag() == 4L) && isFocusEnabled) {
                iterator.remove();
            }
        }
        // Sorting happens after removal, so only the entries that remain are ordered.
        ConversationSorter.sortConversations(list);
    }

}
