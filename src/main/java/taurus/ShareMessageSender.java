/*
 * Shares the pending selection held by ShareSelectionHolder with its receivers, adding an optional
 * text postscript. share() picks a path: a multi-select item whose toMessage is null goes through
 * ExternalShareSender. Otherwise a single message from the item is either handed to the item's
 * forward callback or sent by createConversationsAndSend. On that path each receiver yields one
 * result in the synchronized onSendResult, which counts successes and failures across all
 * receivers and calls the callback once their sum equals the receiver count.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.taurus.im.share.bean.IMShareReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareMessageSender {

    protected Activity activity;

    /**
     * 会话选择结果
     */
    protected List<IMShareReceiver> targetReceivers;

    /**
     * 用户选择的目标会话
     */
    protected List<IMShareReceiver> receivers;

    /**
     * 分享项
     */
    protected ShareItem shareHandler;

    /**
     * 分享结果成功数
     */
    private final AtomicInteger successCount = new AtomicInteger();

    /**
     * 分享结果失败数
     */
    private final AtomicInteger failCount = new AtomicInteger();

    /**
     * 第一个发送成功的会话
     */
    private Conversation firstConversation;

    /**
     * Postscript built from the constructor's content; it is null when content is empty, and then
     * no text follows the shared message.
     */
    private Message textMessage;
    /**
     * 异常上报
     */
    protected ShareCallback errorReporter;

    public ShareMessageSender(Activity activity, String content) {
        this.activity = activity;
        // Both receiver lists are read from the holder once, at construction, so later holder
        // changes do not reach this sender.
        receivers = ShareSelectionHolder.getInstance().getShareReceivers();
        targetReceivers = ShareSelectionHolder.getInstance().getShareReceivers();
        errorReporter = ShareSelectionHolder.getInstance().getSelectTarget();
        shareHandler = ShareSelectionHolder.getInstance().getSendTarget();
        if (!TextUtils.isEmpty(content)) {
            textMessage = IMEngine.getIMService(MessageBuilder.class).buildTextMessage(content);
        }
    }


    /**
     * 发送消息到选中的目标
     *
     */
    public void share(SignCallback<Boolean> callback) {
        // A missing share item fails immediately with error code "0".
        if (shareHandler == null) {
            callback.onError(new ApiError("0", "mShareHandler is null"));
            return;
        }
        if (shareHandler.supportsMultiSelect()) {
            shareMessages(callback);
        } else {
            sendShareMessage(callback);
        }
    }

    /**
     * 发送消息到选中的目标
     *
     */
    public void shareMessages(SignCallback<Boolean> callback) {
        // A null toMessage means the item shares a list; each non-null message that has an
        // extension is tagged file_source_SHARE before sending.
        if (shareHandler.toMessage() == null) {
            List<Message> shareMessages = shareHandler.getMessages();
            for (int i = 0; shareMessages != null && i < shareMessages.size(); i++) {
                Message message = shareMessages.get(i);
                if (message != null && message.extension() != null) {
                    message.extension().put("file_source", "file_source_SHARE");
                }
            }
            // The postscript becomes ExternalShareSender's extra message, so it goes out after
            // each conversation's list has finished.
            new ExternalShareSender(activity, textMessage, receivers, shareMessages, callback).start();
        } else {
            sendShareMessage(callback);
        }
    }
    /**
     * 发送消息到选中的目标
     *
     */
    public void sendShareMessage(SignCallback<Boolean> callback) {
        // Built once here for the forward callback; the direct path calls toMessage again for each
        // receiver.
        Message message = shareHandler.toMessage();
        //先走转发流程
        if (shareHandler.getCallback() != null) {
            // The item's own callback gets the first chance: onResult(true) means it handled the
            // share and the caller is told of success, while false falls back to direct sending.
            shareHandler.getCallback().send(getConversationIds(), message, new ShareSender.Callback2() {
                @Override
                public void onResult(boolean isHandle) {
                    if (isHandle) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else {
                        createConversationsAndSend(callback);
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    // The error is passed to the callback, which reports it on to errorReporter;
                    // without a callback it goes to errorReporter directly.
                    if (callback != null) {
                        callback.onError(new ApiError("0", errorMsg));
                    } else if (errorReporter != null) {
                        errorReporter.onError("0", errorMsg);
                    }
                }

            });
        } else {
            createConversationsAndSend(callback);
        }
    }


    /**
     * 创建会话并转发
     *
     * @param callback 回调
     */
    private void createConversationsAndSend(final SignCallback<Boolean> callback) {
        // A null or empty receiver list fails at once, before any counting.
        if (receivers == null || receivers.isEmpty()) {
            ImLog.logError("MessageSendHelper", "mReceivers is empty");
            callback.onError(new ApiError("0", "mReceivers is empty"));
            return;
        }
        for (int i = 0; i < receivers.size(); i++) {
            if (ObjectUtil.isNull(receivers.get(i).getConversation())) {
                Callback<Conversation> conversationCallback = new Callback<Conversation>() {
                    @Override
                    public void onException(String s, String s1) {
                        ImLog.logError("MessageSendHelper", "create share target conversation failed:" + s + ", " + s1);
                        // A creation failure is counted as a failed conversation.
                        onSendResult(null, false, callback);
                    }

                    @Override
                    public void onProgress(Conversation object, int progress) {
                        onConversationProgress(object, progress);
                    }

                    @Override
                    public void onSuccess(Conversation data) {
                        //创建会话成功，转发消息
                        onConversationCreated(data);
                    }

                    public void onConversationProgress(Conversation object, int progress) {
                    }

                    public void onConversationCreated(Conversation conversation) {
                        // A newly created conversation gets its own toMessage call instead of the
                        // message built in sendShareMessage.
                        sendMessageToConversation(conversation, shareHandler.toMessage(), callback);
                    }
                };
                Map<String, String> extension = new HashMap<>(1);
                String uid = receivers.get(i).getContact().getUserId();
                String name = receivers.get(i).getContact().getName();
                String avtar = receivers.get(i).getContact().getAvatar();
                int type = 1;
                extension.put("tenantId", String.valueOf(SessionManager.getInstance().getRealmId()));
                // A non-numeric user id counts as a failure for this receiver.
                long peerUid;
                try {
                    peerUid = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    onSendResult(null, false, callback);
                    continue;
                }
                IMEngine.getIMService(ConversationService.class).createConversation(
                        UserTracker.wrapCallback(conversationCallback, Callback.class, activity),
                        name,//创建会话的名字
                        avtar, //创建会话的头像
                        null,
                        type, 0L, extension, peerUid);
            } else {
                sendMessageToConversation(receivers.get(i).getConversation(),
                        shareHandler.toMessage(), callback);
            }
        }
    }

    /**
     * 获取分享目标的会话ID
     *
     * @return 会话ID列表
     */
    private List<String> getConversationIds() {
        // Ids come from targetReceivers. An existing conversation gives its id, and a contact
        // gives a single-chat id built from the current uid and its user id. A receiver whose id
        // cannot be built is skipped, so the list can be shorter than the receivers.
        List<String> conversationIds = new ArrayList<>(targetReceivers.size());
        for (IMShareReceiver shareTarget : targetReceivers) {
            if (shareTarget.getConversation() != null) {
                conversationIds.add(shareTarget.getConversation().conversationId());
            } else if (shareTarget.getContact() != null) {
                try {
                    conversationIds.add(ConversationUtils2.buildSingleConversationId(AccountManager.getCurrentUid(), Long.parseLong(shareTarget.getContact().getUserId())));
                } catch (Exception ignored) {
                }
            }
        }
        return conversationIds;
    }

    /**
     * 发送消息到会话
     *
     * @param conversation 会话
     * @param message      消息
     */
    private void sendMessageToConversation(final Conversation conversation, Message message,
                                           final SignCallback<Boolean> callback) {
        //记录此会话到转发缓存中
        RecentForwardCache.getInstance().addPending(conversation.conversationId(), false);
        // A null message counts as a success for this conversation without anything being sent.
        if (message == null) {
            onSendResult(conversation, true, callback);
            return;
        }
        message.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
            @Override
            public void onSuccess(Message data) {
                onMessageSent(data);
            }

            @Override
            public void onException(String code, String reason) {
                ImLog.logError("MessageSendHelper", "send share message failed:" + code + ", " + reason);
                onSendResult(conversation, false, callback);
            }

            @Override
            public void onProgress(Message data, int progress) {
                onMessageProgress(data, progress);
            }

            public void onMessageProgress(Message data, int progress) {

            }

            public void onMessageSent(Message data) {
                onSendResult(conversation, true, callback);
            }
        });
    }

    /**
     * 发送消息结果
     * <p>
     * 当全部会话发送完成时回调结果
     * </p>
     *
     * @param conversation 发送结果会话
     * @param success      发送是否成功
     * @param callback     回调
     */
    private synchronized void onSendResult(Conversation conversation, boolean success,
                                           SignCallback<Boolean> callback) {
        // On success the postscript goes to that conversation with no callback, so its outcome is
        // never counted.
        if (success) {
            //分享附言逻辑
            if (textMessage != null) {
                textMessage.sendTo(conversation, (SendNameAppender) null, null);
            }
        }
        int success2, fail;
        // firstConversation keeps the earliest success in order of result arrival, not in receiver
        // order.
        if (success) {
            //记录第一个发送成功的会话
            if (firstConversation == null) {
                firstConversation = conversation;
            }
            success2 = successCount.incrementAndGet();
            fail = failCount.get();
            // 此会话已消息发送完成
            RecentForwardCache.getInstance().markPending(conversation.conversationId());
        } else {
            success2 = successCount.get();
            fail = failCount.incrementAndGet();
        }
        // With 3 receivers, 2 successes and 1 failure, the third result gives 2 + 1 == 3 and
        // reports success; only 0 successes reports the send-fail error. A later fourth result
        // would give 4, and the callback is not called again.
        if ((success2 + fail) == receivers.size()) {
            if (success2 == 0) {
                //如果分享的所有消息都失败了，则提示发送失败
                callback.onError(new ApiError("0", activity.getResources().getString(AppResources9.StringIds.system_error_send_fail)));
            } else {
                //有任意一条消息分享成功，则回调成功
                callback.onSuccess(true);
            }
            // 保存最近转发标记
            RecentForwardCache.getInstance().save();
        }
    }

    /**
     * Null until some send succeeds.
     */
    public Conversation getFirstConversation() {
        return firstConversation;
    }

    /**
     * Counts receivers that have succeeded so far, so it gives the final figure only after
     * completion.
     */
    public int getSuccessCount() {
        return successCount.get();
    }

}
