/*
 * Conversation filter whose whole match test is ConversationHelper2.isTypeB on the given
 * conversation, with no extra checks.
 */
package com.alibaba.android.dingtalkim.session.filter;

import com.alibaba.wukong.im.Conversation;

import taurus.ConversationHelper2;

public class CampusStudentFilter extends BaseConversationFilter{
    @Override
    protected boolean isFilter(Conversation conversation) {
        return ConversationHelper2.isTypeB(conversation);
    }
}
