/*
 * Matches a conversation exactly when ConversationUtils2.isVideoConfGroup returns true; the if
 * only passes that result through.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.ConversationUtils2;

public class VideoConfGroupFilter extends BaseConversationFilter{
    @Override
    protected boolean isFilter(Conversation conversation) {
        if (ConversationUtils2.isVideoConfGroup(conversation)){
            return true;
        }

        return false;
    }
}
