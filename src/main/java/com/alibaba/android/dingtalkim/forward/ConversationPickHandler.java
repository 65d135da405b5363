/*
 * Collects the ids of picked conversations instead of sending anything, then reports them in a
 * broadcast. A single pick arrives at share2SingleConversationImpl, which turns it into a
 * recipient list and, depending on mIsConfirm, passes it straight to send2ConversationsImpl or
 * through share2Conversations with mAppendInfo. Each resolved conversation reaches
 * send2ConversationImpl, which adds its id to mConversationIds under that list's lock and reports
 * success to checkIsComplete. onShareComplete builds extras from the collected ids and hands them
 * to broadcastConversationIds before the base completion runs.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ConversationUtils2;
import taurus.ForwardUtils;

/**
 * The forward page opened only to pick conversations: nothing is sent. The picked conversation
 * (or, with several picks, their ids) goes back in a "com.workapp.conversation.FORWARD"
 * broadcast with the corp id and menu seed the page was opened with. With isConfirm the pick is
 * confirmed in the forward dialog first.
 */
public class ConversationPickHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final boolean mIsConfirm;
    private final String mCorpId;
    private final long mMenuSeed;
    /**
     * Unlike the other settings this is not final: setSupportMultiple can change it after
     * construction, and it starts as false.
     */
    private boolean mSupportMultiple;
    /**
     * Ids are kept in arrival order and are not de-duplicated. The list is locked on itself
     * because send2ConversationImpl and onShareComplete both touch it.
     */
    private final ArrayList<String> mConversationIds = new ArrayList<>();

    public ConversationPickHandler(boolean isConfirm, String corpId, long menuSeed) {
        mIsConfirm = isConfirm;
        mCorpId = corpId;
        mMenuSeed = menuSeed;
    }

    public void setSupportMultiple(boolean supportMultiple) {
        mSupportMultiple = supportMultiple;
    }

    @Override
    public boolean isSupportMultiple() {
        return mSupportMultiple;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        List<MessageRecipientDataObject> recipients = ForwardUtils.singleRecipientList(conversation);
        // A null or empty list ends the pick with failure code 1003, and no id is collected.
        if (recipients == null || recipients.isEmpty()) {
            onFail(1003, "recipient empty");
            return;
        }
        if (mIsConfirm) {
            send2ConversationsImpl(activity, recipients);
        } else {
            share2Conversations(activity, recipients, mAppendInfo);
        }
    }

    @Override
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        synchronized (mConversationIds) {
            mConversationIds.add(conversation.conversationId());
        }
        // The id is added before success is reported, so a completion that follows this report
        // already sees it.
        checkIsComplete(activity, conversation, true);
    }

    @Override
    protected void onShareComplete(Activity activity) {
        Bundle extras = new Bundle();
        synchronized (mConversationIds) {
            // Title and org id are added only for exactly one pick. With three picks, for example,
            // only the id list, corp id and menu seed go out. The title is also skipped when
            // mFirstForwardConversation is null.
            if (mConversationIds.size() == 1) {
                String cid = mConversationIds.get(0);
                extras.putString("conversation_id", cid);
                Conversation first = mFirstForwardConversation;
                if (first != null) {
                    extras.putString("conversation_title", first.title());
                    extras.putLong("org_id", ConversationUtils2.getOrgId(first));
                }
            }
        }
        extras.putString("corpid", mCorpId);
        extras.putLong("intent_key_menu_seed", mMenuSeed);
        // The corp id and menu seed are always included, even when the id list is empty. The list
        // itself is passed after the lock is released.
        broadcastConversationIds(mConversationIds, extras);
        // The broadcast is sent before the base completion runs.
        super.onShareComplete(activity);
    }
}
