package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.ConversationHelper2;

public class ShoppingFilter extends BaseConversationFilter {
    @Override
    protected boolean isFilter(Conversation conversation) {
        // Matches the shopping conversations (type A), the ones ShoppingAggregationHandler gathers.
        return ConversationHelper2.isTypeA(conversation);
    }
}
