/*
 * Conversation filter that matches burn chats by passing each conversation to
 * ConversationFilter.isBurnChat.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.ConversationFilter;

public class BurnChatFilter extends BaseConversationFilter {

    @Override
    protected boolean isFilter(Conversation conversation) {
         return ConversationFilter.isBurnChat(conversation);
    }

}
