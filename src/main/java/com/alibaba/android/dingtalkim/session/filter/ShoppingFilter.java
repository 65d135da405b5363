package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.AssistantConversations;

public class ShoppingFilter extends BaseConversationFilter {
    @Override
    protected boolean isFilter(Conversation conversation) {
        // Matches assistant conversations that AssistantConversations.isHidden reports as hidden.
        return AssistantConversations.isHidden(conversation);
    }
}
