/*
 * Matches a conversation only when it is non-null and ConversationUtils5.hasEntrance accepts its
 * entrance id, so a null conversation never matches.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.ConversationUtils5;

/**
 * 过滤二级入口的会话
 */
public class SecondaryConversationFilter extends BaseConversationFilter {
    @Override
    protected boolean isFilter(Conversation conversation) {
        return conversation != null && ConversationUtils5.hasEntrance(conversation.getEntranceId());
    }
}
