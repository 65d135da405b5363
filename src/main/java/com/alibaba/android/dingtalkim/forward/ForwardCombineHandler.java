package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

import taurus.AppContext2;
import taurus.IntentExtras;
import taurus.ResourceIds;

/**
 * The forward page of a combined forward (mode 4): nothing is sent here. The chosen conversations
 * go back to the chat page that cached the messages (CombineForwardHandler) in one
 * "com.workapp.conversation.FORWARD" broadcast, with the note typed in the dialog; that page sends
 * the combined message.
 */
public class ForwardCombineHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    private final ArrayList<String> mConversationIds = new ArrayList<>();

    public ForwardCombineHandler(Intent intent) {
        mMessageCount = IntentExtras.getInt(intent, "intent_key_forward_count", 1);
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    public String getForwardTipInfo() {
        return AppContext2.getInstance().getApplication().getString(
                ResourceIds.AltStringIds.dt_im_trans_to_multiple_messages_tip, String.valueOf(mMessageCount));
    }

    @Override
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        synchronized (mConversationIds) {
            mConversationIds.add(conversation.conversationId());
        }
        checkIsComplete(activity, conversation, true);
    }

    @Override
    protected void onShareComplete(Activity activity) {
        Bundle extras = new Bundle();
        extras.putInt("intent_key_im_forward_mode", 4);
        broadcastConversationIds(mConversationIds, extras);
        super.onShareComplete(activity);
    }
}
