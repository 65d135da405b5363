/*
 * Starts a call by passing a conversation id to ConversationUtils2; the Activity is not used. The
 * Conversation overload only extracts the id and goes through the String overload.
 */
package com.alibaba.taurus.dingtalkadapter.tele;

import android.app.Activity;

import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.im.Conversation;

import taurus.ConversationUtils2;

public class TeleImpl extends TelConfInterface {

    @Override
    public void createCallFromConversation(Activity context, String conversationId) {
        ConversationUtils2.createCall(conversationId);
    }

    @Override
    public void createCallFromConversation(Activity context, Conversation conversation) {
        createCallFromConversation(context, conversation.conversationId());
    }
}
