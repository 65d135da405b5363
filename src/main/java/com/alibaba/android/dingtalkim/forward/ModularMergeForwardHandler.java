/*
 * Re-sends an existing merged-forward message to each chosen conversation. The message is passed
 * on unchanged, not rebuilt. On construction, the message's "content" JSON is parsed into a
 * ForwardSource of message and sender ids, and the superclass keeps it. Each target goes through
 * forwardCombine, which shows a loading dialog, sends the message and records the target. It then
 * reports to checkIsComplete, and onShareComplete later dismisses the dialog. Parameters are
 * always treated as valid, and the forwarding context is always pinned to the source conversation.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.adapter.message.content.CustomContentImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.AppContext2;
import taurus.ConversationUtils2;
import taurus.DingMessageUtils;
import taurus.ImLog;
import taurus.ResourceIds;

public class ModularMergeForwardHandler extends ModularMessageForwardHandler {
    private static final String TAG = "ModularMergeForwardHandler";

    private final Message mSrcMessage;
    private final String mTitle;
    private final Conversation mSrcConversation;

    public ModularMergeForwardHandler(String title, Conversation conversation, Message message) {
        // Both message and conversation are dereferenced here, so neither may be null. The
        // superclass gets the message id as text, an empty corp id, seed 0, a count of 1 and
        // forward type 4.
        super(String.valueOf(message.messageId()), "", 0L, message, 1, conversation.conversationId(), 4);
        mSrcConversation = conversation;
        mSrcMessage = message;
        mTitle = title;
        // This must run after the fields above are assigned, because parsing reads mSrcMessage and
        // mSrcConversation.
        setMForwardSource(parseForwardSource());
    }

    /**
     * <p>合并转发消息中 content 字段的数据结构：</p>
     * <ul>
     * <li>[{"senderId","msgId","cid"},...]</li>
     * </ul>
     * */
    private ForwardSource parseForwardSource() {
        // The cast to CustomContentImpl sits outside the try block, so only errors after it fall
        // back to an empty source.
        String jsonString = ((CustomContentImpl) mSrcMessage.messageContent()).extension().get("content");
        try {
            JSONArray jsonArray = JSON.parseArray(jsonString);
            List<String> msgIds = new ArrayList<>(jsonArray.size());
            List<String> senderIds = new ArrayList<>(jsonArray.size());
            String cid = "";

            // Message and sender ids keep array order, while cid ends up as the last entry's
            // value. Example:
            // [{"cid":"a","msgId":"1","senderId":"u1"},{"cid":"b","msgId":"2","senderId":"u2"}]
            // gives msgIds [1,2], senderIds [u1,u2] and cid "b".
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                cid = jsonObject.getString("cid");
                msgIds.add(jsonObject.getString("msgId"));
                senderIds.add(jsonObject.getString("senderId"));
            }
            return new ForwardSource(cid, msgIds, senderIds, ConversationUtils2.isExternalConversation(mSrcConversation));
        } catch (Exception e) {
            ImLog.logError(TAG, "");
            // Any exception while parsing or reading entries yields an empty source with an empty
            // cid. The external-conversation flag is still computed.
            return new ForwardSource("", Collections.<String>emptyList(), Collections.<String>emptyList(), ConversationUtils2.isExternalConversation(mSrcConversation));
        }
    }

    @Override
    public String getForwardTipInfo() {
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        // The tip reads as the bracketed merge-forward label followed by the title, for example
        // "[label]title".
        ddStringBuilder.append('[').append(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_message_merge_forward)).append(']').append(mTitle);
        return ddStringBuilder.toString();
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation dstConversation) {
        // With a null activity or target, the method returns without reporting to checkIsComplete
        // at all.
        if (null == activity || null == dstConversation) {
            return;
        }
        if (TextUtils.isEmpty(dstConversation.conversationId())) {
            // A target without a conversation id is counted as a failed send.
            checkIsComplete(activity, null, false);
            return;
        }
        forwardCombine(activity, dstConversation);
    }

    private void forwardCombine(final Activity activity, final Conversation conversation) {
        // The loading dialog appears only for DingtalkBaseActivity, and onShareComplete dismisses
        // it for the same type.
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity)activity).showLoadingDialog(activity.getString(ResourceIds.AltStringIds.forwarding_message));
        }
        mSrcMessage.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
            @Override
            public void onSuccess(final Message data) {
                onMergeSent(data);
            }

            void onMergeSent(Message data) {
                // The target is recorded before completion is reported, and the file audit report
                // follows the completion check.
                collectForwardTargets(conversation, data);
                checkIsComplete(activity, conversation, true);
                DingMessageUtils.reportFileAudit("FORWARD_FILE", data);
            }

            @Override
            public void onProgress(Message data, int progress) {
            }

            @Override
            public void onException(String errCode, String errMsg) {
                // A failed send still counts toward completion, with the success flag false.
                checkIsComplete(activity, conversation, false);
            }
        });
    }

    @Override
    protected void onShareComplete(Activity activity) {
        super.onShareComplete(activity);
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity)activity).dismissLoadingDialog();
        }
    }

    @Override
    public RealmContext getRealContext() {
        // Unlike the superclass value, the conversation is always replaced with the source
        // conversation.
        final RealmContext ctx = super.getRealContext();

        // lock on source conversation and source message
        ctx.conversation = mSrcConversation;

        return ctx;
    }

    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    protected boolean paramInvalidate() {
        // 参数始终视为有效
        return false;
    }

    @Override
    protected boolean isForwardFinishAfterShareComplete() {
        return false;
    }
}
