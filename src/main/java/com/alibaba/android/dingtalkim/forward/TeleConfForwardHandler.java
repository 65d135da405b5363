package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import taurus.AppContext2;
import taurus.ConversationUtils2;

/**
 * The forward page opened by a tele conference to pick the conversation to invite: nothing is
 * sent; the picked conversation goes back to the conference as a local broadcast of its action
 * ("k_conf_action"), with the conference id.
 */
public class TeleConfForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final String mConferenceId;
    private final String mConfAction;

    public TeleConfForwardHandler(String conferenceId, String confAction) {
        mConferenceId = conferenceId;
        mConfAction = confAction;
    }

    @Override
    protected boolean paramInvalidate() {
        return TextUtils.isEmpty(mConfAction) || super.paramInvalidate();
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        Intent intent = new Intent(mConfAction);
        intent.putExtra("conferenceId", mConferenceId);
        intent.putExtra("conversation_id", ConversationUtils2.getConversationId(conversation));
        intent.putExtra("conversation_title", title);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
        checkComplete(activity, true);
    }
}
