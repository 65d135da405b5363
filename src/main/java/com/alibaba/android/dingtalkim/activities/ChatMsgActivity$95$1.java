/*
 * Runs once MailUtils.checkThenRun lets the forward proceed and starts the message fetch whose
 * result ChatMsgActivity$95$1$1 handles. It keeps the target conversation in a field for the later
 * send.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

/**
 * Runnable handed to MailUtils.checkThenRun. It fetches the source message by targetId from the
 * current chat's conversation.
 */
class ChatMsgActivity$95$1 implements Runnable {
    final ChatMsgActivity$95 outer;
    /**
     * Target conversation from the ChatMsgActivity$95 callback, not the chat the message is read
     * from.
     */
    final Conversation conversation;

    ChatMsgActivity$95$1(ChatMsgActivity$95 chatMsgActivity$95, Conversation conversation) {
        this.outer = chatMsgActivity$95;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        this.outer.activity.conversation.getMessage(this.outer.targetId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ChatMsgActivity$95$1$1(this), Callback.class, this.outer.activity));
    }
}
