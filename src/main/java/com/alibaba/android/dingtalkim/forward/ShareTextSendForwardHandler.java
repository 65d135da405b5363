/*
 * Built for one share, the handler relies on Single2MultipleForwardHandler to turn a single pick
 * into the multi-send path. Each conversation's text goes out through sendThenAppendText on the
 * single-thread pool, whose step records the conversation id in mSentIds; onShareComplete then
 * reports that list and clears it. The list is touched from the pool thread and from completion,
 * so every access holds its lock.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.message.MessageBuilderParam;

import java.util.ArrayList;
import java.util.HashMap;

import taurus.AppContext2;
import taurus.MessageSender;

/**
 * Sends a shared text into each chosen conversation, mentioning the users of atIdList. When the
 * share came with a callback id, the caller hears back by a local broadcast of that action with
 * the business type and the conversations it went to.
 */
public class ShareTextSendForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so a deserialized handler has no source message and its realm context gets no
     * conversation.
     */
    private final transient Message mSrcMessage;
    private final String mText;
    private final boolean mFromShare;
    private final long[] mAtIds;
    private final String mCallbackId;
    private final String mBizType;
    /**
     * Ids of the conversations whose text was handed to the sender in this share; serialized with
     * the handler, unlike the source message.
     */
    private final ArrayList<String> mSentIds = new ArrayList<>();

    public ShareTextSendForwardHandler(Message srcMessage, String text, boolean fromShare, long[] atIds,
                                       String callbackId, String bizType) {
        mSrcMessage = srcMessage;
        mText = text;
        mFromShare = fromShare;
        mAtIds = atIds;
        mCallbackId = callbackId;
        mBizType = bizType;
    }

    @Override
    protected boolean paramInvalidate() {
        // Invalid (true) when the text is null or empty, before any base check runs.
        return TextUtils.isEmpty(mText) || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    /** Text shared from another app counts as shared content, else as a chat message. */
    @Override
    public int getShareType() {
        return mFromShare ? 0 : 1;
    }

    @Override
    public String getForwardTipInfo() {
        return mText;
    }

    @Override
    public RealmContext getRealContext() {
        return getRealContext(mSrcMessage);
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        sendThenAppendText(activity, conversation, new SendStep() {
            @Override
            public void send(MessageSender sender, Conversation target) {
                MessageBuilderParam param = new MessageBuilderParam();
                param.text = mText;
                // Each uid maps to an empty name; repeated uids collapse into one mention key.
                if (mAtIds != null && mAtIds.length > 0) {
                    param.atOpenIds = new HashMap<>();
                    for (long uid : mAtIds) {
                        param.atOpenIds.put(uid, "");
                    }
                }
                sender.send(param, null);
                // Recorded once send has been called, not on a delivery result.
                synchronized (mSentIds) {
                    mSentIds.add(target.conversationId());
                }
            }
        });
    }

    @Override
    protected void onShareComplete(Activity activity) {
        if (!TextUtils.isEmpty(mCallbackId)) {
            Intent intent = new Intent(mCallbackId);
            intent.putExtra("im_share_biz_type", mBizType);
            synchronized (mSentIds) {
                // A copy, so the broadcast keeps the ids after the list is cleared below.
                intent.putExtra("conversation_ids", new ArrayList<>(mSentIds));
            }
            LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
        }
        // Cleared with or without a callback, so a later completion reports only its own
        // conversations.
        synchronized (mSentIds) {
            mSentIds.clear();
        }
        super.onShareComplete(activity);
    }
}
