/*
 * Forwards one chat message, or a counted set of messages, to the conversations the user picks.
 * send2ConversationsImpl opens the forward dialog, whose callbacks fill the tip text, the input
 * hint and an optional preview card, and on send hand the targets to share2Conversations. For each
 * target, send2ConversationImpl either broadcasts that conversation's details at once, or, when
 * mForwardType is 3, only adds its id to mConversationIds. onShareComplete then sends those ids in
 * one broadcast and empties the list. mSrcConversation can be filled later by an asynchronous
 * lookup, and isSupportMultiple and getRealContext read it.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.List;

import taurus.AppContext2;
import taurus.BasePreviewHolder;
import taurus.ConversationUtils2;
import taurus.ForwardChecker;
import taurus.ForwardPreviewFactory;
import taurus.ForwardUtils;
import taurus.ImGrayConfig;
import taurus.ImSwitchUtils;
import taurus.Logger3;
import taurus.MessageSummaryUtils;
import taurus.ResourceIds;
import taurus.StringUtils3;

public class MessageForwardHandler extends Single2MultipleForwardHandler {
    private static final String TAG = "MessageForwardHandler";
    /**
     * Target ids gathered by handleBatchForwardAction in batch mode. onShareComplete sends them in
     * one broadcast and then clears the list, so the handler starts each share with an empty list.
     */
    private final ArrayList<String> mConversationIds;
    protected String mMessageId;
    protected String mCorpId;
    protected long mMenuSeed;
    protected Message mMessage;
    protected String mCid;
    protected List<Message> mMessages;  // 多条messages的集合
    protected int mForwardType;

    /**
     * Set by setSrcConversation, directly or later from an asynchronous lookup. It decides
     * isSupportMultiple and takes precedence in getRealContext.
     */
    private
    Conversation mSrcConversation;   //原始转发时传入的会话对象

    /**
     * Passed to checkComplete by sendChat. It defaults to true unless setFinishPageOnForward
     * changes it.
     */
    private boolean mIsFinishPageOnForward = true;

    public MessageForwardHandler(String messageId
            , String corpId
            , long menuSeed
            , Message message
            , int messageCount
            , String cid
            , int forwardType) {

        mMessageId = messageId;
        mCorpId = corpId;
        mMenuSeed = menuSeed;
        mMessage = message;
        // The count falls back to 1 only when a single message is given. Examples: 5 stays 5; 0
        // with a message becomes 1; 0 without a message stays 0; -2 without a message stays -2.
        mMessageCount = messageCount > 0 ? messageCount : (mMessage != null ? 1 : messageCount);
        mCid = cid;
        mForwardType = forwardType;
        mConversationIds = new ArrayList<String>();

        // 把单条mMessage添加到集合中
        mMessages = new ArrayList<Message>(1);
        // Even when message is null the list holds one null element, so later checks test get(0)
        // != null and not just the size.
        mMessages.add(mMessage);
    }

    @Override
    public void handle(DingtalkBaseActivity activity,
                       List<MessageRecipientDataObject> messageRecipients) {
        super.handle(activity,messageRecipients);
    }

    public void setSrcConversation(Conversation conversation) {
        mSrcConversation = conversation;
        // The lookup runs only when neither a conversation nor a message is known and mCid is
        // non-empty. Until its callback arrives, the field stays null for isSupportMultiple and
        // getRealContext.
        if (mSrcConversation == null && mMessage == null) { //Message为空 且 存在cid时重新尝试加载conversation
            // 1. 判断本地加载的cid不为空则加载conversation，此处为异步
            if (!TextUtils.isEmpty(mCid)) {
                IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {

                    @Override
                    public void onProgress(Conversation conversation, int progress) {
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        // 2. 加载成功赋值
                        mSrcConversation = conversation;
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // On failure the field simply stays null; nothing retries the lookup.
                        Logger3.log("forward", " MessageForwardHandler load conversation failed.");
                    }

                }, mCid);
            }
        }
    }

    @Override
    protected boolean paramInvalidate() {
        // 只支持转发类型 2 和 3
        if (mForwardType != 2 && mForwardType != 3) {
            // Returning true here means the parameters are invalid, so the superclass checks are
            // skipped.
            return true;
        }
        // 单条消息却对应多条数量时参数无效
        if (mMessage != null && mMessageCount > 1) {
            // A concrete single message together with a count above 1 is contradictory, so it is
            // rejected.
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        // Multiple selection depends on the restriction check of the source conversation, which
        // may still be null while it loads.
        return !ForwardChecker.getInstance().isRestricted(mSrcConversation);
    }

    @Override
    protected void fillForwardTipImpl(TextView contentView) {
        // With this switch on, setForwardTip handles every case, including the null-element list,
        // and the fallbacks below are skipped.
        if (ImSwitchUtils.forwardHandleCodeOptEnabled()) {
            setForwardTip(contentView);
            return;
        }

        //1.mMessages不为空且集合长度大于0时，按集合设置显示
        if (this.mMessages != null && this.mMessages.size() > 0
                && (this.mMessages.get(0) != null || mMessageCount > 1))  {
            setForwardTip(contentView);
        } else if (mMessage != null){      //2. 反之对message存在时，根据message展示预览消息
            showMessageTip(contentView, mMessage);
        } else if (TextUtils.isEmpty(mCid)) {//3. 测cid为空的情况下显示为空
            showMessageTip(contentView, null);//显示为空
        } else {//4. 异步加载Message信息
            // Reached only with no message, a count of at most 1 and a known cid. The tip is
            // filled once the conversation and message are fetched.
            loadMessageAsynAndSet(contentView);
        }
    }

    /**
     * 设置转发的tip
     *
     * @param contentView
     */
    private void setForwardTip(final TextView contentView) {
        //note 如果是单条消息，则解析消息内容展示
        if (mMessages != null && mMessages.size() == 1 && mMessages.get(0) != null) {
            // In batch mode the summary is prefixed with the bracketed batch-forward label, for
            // example "[label]summary". With no summary it falls back to the plain message tip.
            if (mForwardType == 3) {  //note 批量转发模式时加上“批量转发”前缀
                final String messageSummary = MessageSummaryUtils.buildSummary(mMessages.get(0));
                if (messageSummary != null) {
                    final String hint = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_message_batch_forward);
                    contentView.setText("[" + hint + "]" + messageSummary);
                } else {
                    //展示第一条message
                    showMessageTip(contentView, mMessages.get(0));
                }
            } else {
                showMessageTip(contentView, mMessages.get(0));
            }
        } else {    //note 多条消息时展示条数
            // Used for several messages or a null first element. The format string gets
            // mMessageCount as text, and the batch format applies when the type is 3.
            final int formatId = mForwardType == 3
                    ? ResourceIds.AltStringIds.dt_im_trans_to_multiple_batch_messages_tip
                    : ResourceIds.AltStringIds.dt_im_trans_to_multiple_messages_tip;
            final String formatStr = AppContext2.getInstance().getApplication().getString(formatId,String.valueOf(mMessageCount));
            contentView.setText(formatStr);
        }
    }

    private void showMessageTip(final TextView contentView, final Message message) {
        // The asynchronous load can finish after the view has left its layout. A view with no
        // parent is left untouched.
        if (contentView.getParent() == null) {
            return;
        }
        String tip = null;
        if (message != null) {
            tip = MessageSummaryUtils.buildSummary(message);
        }
        // A null message or an empty summary shows the generic no-info string instead of blank
        // text.
        contentView.setText(TextUtils.isEmpty(tip) ? AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_trans_to_multiple_none_info_tip) : tip);
    }

    /**
     * 加载真实的Message并进行描述呈现
     *
     * @param contentView
     */
    private void loadMessageAsynAndSet(final TextView contentView) {
        // A message id that is unparsable, non-numeric or not positive shows the no-info tip at
        // once, with no service call.
        long msgId = -1;
        try {
            msgId = Long.parseLong(mMessageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgId <= 0) {
            showMessageTip(contentView, null);
            return;
        }
        final long finalMessageId = msgId;
        // This loads in two steps: first the conversation by mCid, then the message by id inside
        // it. A null conversation or a failure at either step shows the no-info tip.
        IMEngine.getIMService(ConversationService.class)
                .getConversation(new Callback<Conversation>() {
                    @Override
                    public void onProgress(Conversation conversation, int progress) {
                    }

                    @Override
                    public void onSuccess(Conversation conversation) {
                        if (conversation == null) {
                            showMessageTip(contentView, null);
                            return;
                        }

                        conversation.getMessage(finalMessageId, new Callback<Message>() {
                            @Override
                            public void onProgress(Message message, int progress) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                showMessageTip(contentView, message);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                showMessageTip(contentView, null);
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        showMessageTip(contentView, null);
                    }
                }, mCid);
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, Conversation conversation) {
        // Called once per chosen target conversation.
        String cid = conversation.conversationId();
        //note 如果批量转发则不直接进行转发处理。
        if (mForwardType == 3) {
            Logger3.log("MessageForwardHandler", new String[]{"send2ConversationsImpl() batch forward, cid:", cid});
            handleBatchForwardAction(activity, cid);
        } else {
            String cTitle = null;
            // For type 1 conversations the title is the nick of mUserIdentityObject, or else the
            // org id as digits. An empty result still falls back to the conversation's own title
            // in the sendChat call.
            if (conversation.type() == 1) {
                long oid = ConversationUtils2.parseOrgId(conversation.conversationId());
                if (mUserIdentityObject != null) {
                    cTitle = mUserIdentityObject.nick;
                } else {
                    cTitle = String.valueOf(oid);
                }
            }
            sendChat(activity, cid, TextUtils.isEmpty(cTitle) ? conversation.title() : cTitle, ConversationUtils2.getOrgId(conversation));
        }
    }

    /**
     * Text content of type 1 is rebuilt as a new text message, with the at-mentions folded into
     * the text by buildTextWithAt. Any other content is sent as the original object.
     */
    protected void send2ConversationImpl(final Activity activity, Conversation conversation, Message message) {
        if (message.messageContent() instanceof MessageContent.TextContent
                && message.messageContent().type() == 1) {
            String text = StringUtils3.buildTextWithAt(((MessageContent.TextContent) message.messageContent()).text(), message.atOpenIds());
            message = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(text);
        }
        sendMessageImpl(activity, conversation, message);
    }

    private void sendMessageImpl(final Activity activity, final Conversation conversation, final Message message) {
        // Both success and failure report to checkIsComplete, so each target counts toward
        // completion whatever the outcome.
        message.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onSuccess(final Message data) {
                checkCompleteOnSent(data);
            }

            void checkCompleteOnSent(Message message) {
                checkIsComplete(activity, conversation, true);
            }

            @Override
            public void onException(String code, String reason) {
                checkIsComplete(activity, conversation, false);
            }
        });
    }

    private void sendChat(Activity activity, String cId, String cTitle, long orgId) {

        // When on, the success toast extra is set to false and the same flag goes to
        // checkComplete.
        boolean instantChatEnable = ImGrayConfig.isForwardNavToTargetConvEnabled();//如果开启IM对转发优化 则不显示转告成功 改为直接进入群聊

        // No message is sent here. The target details are broadcast locally for a receiver to act
        // on.
        Intent intent = new Intent("com.workapp.conversation.FORWARD");
        // With a null cid the broadcast still goes out, carrying only the forward-mode extra.
        if (cId != null) {
            intent.putExtra("conversation_id", cId);
            intent.putExtra("conversation_title", cTitle);
            intent.putExtra("org_id", orgId);
            intent.putExtra("message_id", mMessageId);
            intent.putExtra("corpid", mCorpId);
            intent.putExtra("intent_key_menu_seed", mMenuSeed);
            intent.putExtra("show_forward_success_toast", !instantChatEnable);
            intent.putExtra("forward_append_send_info", mAppendInfo);
            Logger3.log(TAG, new String[]{"sendChat(), cid:", cId});
        }
        intent.putExtra("intent_key_im_forward_mode", mForwardType);

        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intent);
        checkComplete(activity, instantChatEnable, mIsFinishPageOnForward);
    }

    private void handleBatchForwardAction(Activity activity, String cId) {
        //收集需要转发的cid
        mConversationIds.add(cId);
        // Both flags are false, so collecting an id neither navigates nor finishes the page.
        checkComplete(activity, false, false);
    }
    //广播方式将收集的ids传回
    private void forwardBatch() {
        Intent intentToChat = new Intent("com.workapp.conversation.FORWARD");
        intentToChat.putExtra("intent_key_im_forward_mode", mForwardType)
                .putExtra("conversation_ids", new ArrayList<String>(mConversationIds))
                .putExtra("forward_append_send_info", mAppendInfo);
        LocalBroadcastManager.getInstance(AppContext2.getInstance().getApplication()).sendBroadcast(intentToChat);
    }

    @Override
    protected void onShareComplete(Activity activity) {
        super.onShareComplete(activity);
        // The batch broadcast must be sent before the clear below, or it would carry no ids.
        if (mForwardType == 3) {
            forwardBatch();
        }
        mConversationIds.clear();
    }

    @Override
    public RealmContext getRealContext() {
        // The source conversation is pinned into the context. The explicitly set conversation
        // wins, then the message's own conversation, else null.
        final RealmContext ctx = super.getRealContext();

        // lock on source conversation and source message
        if(mSrcConversation != null) {
            ctx.conversation = mSrcConversation;
        } else {
            ctx.conversation = mMessage == null ? null : mMessage.conversation();
        }

        return ctx;
    }

    public void setFinishPageOnForward(boolean finishPageOnForward) {
        mIsFinishPageOnForward = finishPageOnForward;
    }

    @Override
    protected void send2ConversationsImpl(final Activity activity, final List<MessageRecipientDataObject> recipients) {
        // The start and cancel broadcasts go through the activity's local broadcast manager, so
        // other screens can react to a multi-forward starting or being dropped.
        ForwardUtils.showForwardDialog(activity, recipients, new ForwardUtils.ForwardCallback() {
            @Override
            public void onSend(ForwardAppendInfo appendInfo) {
                //通知转发开始
                Intent intent = new Intent("action_message_multi_forward_start");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

                share2Conversations(activity, recipients, appendInfo);
            }

            @Override
            public void onCancel() {
                //通知转发取消
                Intent intent = new Intent("action_message_multi_forward_canceled");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }

            @Override
            public void onTipReady(TextView contentView) {
                fillForwardTip(contentView);
            }

            @Override
            public void onInputReady(EditText input) {
                resetAppendHint(input);
            }

            @Override
            public BasePreviewHolder createCustomView() {
                return getForwardPreviewObject(activity);
            }

        });
    }

    // 获取预览卡片
    @Override
    protected BasePreviewHolder getForwardPreviewObject(Activity activity) {
        // A preview card is built only for one non-null message outside batch mode. Otherwise no
        // custom view is supplied.
        if (mMessages != null && mMessages.size() == 1 && mMessages.get(0) != null) {
            if (mForwardType != 3) {
                //单条卡片
                return ForwardPreviewFactory.create(activity, mMessages.get(0));
            }
        }
        return null;
    }

    @Override
    public int getShareType() {
        return 1;
    }

    @Override
    protected boolean isForwardFinishAfterShareComplete() {
        return false;
    }

    @Override
    protected boolean isSupportShowNavTargetConvToast() {
        return true;
    }

}
