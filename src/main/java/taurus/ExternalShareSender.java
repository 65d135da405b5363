/*
 * Sends a list of messages to each chosen share receiver, creating a single chat first when the
 * receiver has only a contact. start() hands the stored receivers, messages and callback to
 * dispatchToReceivers, which routes each receiver into sendMessagesToConversation, either directly
 * or after conversation creation finishes asynchronously. That method keeps a SendResultCounter
 * per conversation id in conversationCounters, and every send result goes through the synchronized
 * onSendResult. When a conversation's count is complete, the callback gets that conversation's
 * outcome, the recent-forward cache is updated and saved, and the optional extra message is sent
 * there.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.share.bean.IMShareReceiver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.SendNameAppender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件在外部分享
 */
public class ExternalShareSender {

    /**
     * Supplies resources for the failure text and is passed to UserTracker.wrapCallback when a
     * conversation is created.
     */
    private Activity activity;

    /**
     * 用户选择的目标会话
     */
    protected List<IMShareReceiver> receivers;

    /**
     * Sent in full to every receiver; a null element is counted as a successful send without being
     * sent.
     */
    private List<Message> messages;
    /**
     * 文件转发到多个会话, 会话的发送结果计数器
     */
    private ConcurrentHashMap<String, SendResultCounter> conversationCounters = new ConcurrentHashMap<>();

    /**
     * With several receivers this can be called several times: once per conversation whose
     * messages all finish, and once per failed conversation creation.
     */
    private SignCallback<Boolean> callback;

    /**
     * Optional extra message sent with no result callback to a conversation after all its messages
     * have finished; null skips it.
     */
    private Message message;

    public ExternalShareSender(Activity activity, Message message,
                               List<IMShareReceiver> receivers, List<Message> messages,
                               SignCallback<Boolean> callback) {
        this.message = message;
        this.receivers = receivers;
        this.messages = messages;
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        dispatchToReceivers(activity, receivers, messages, callback);
    }

    /**
     * 按会话分发
     *
     * @param receivers 外部分享目标
     */
    private void dispatchToReceivers(final Activity activity, List<IMShareReceiver> receivers,
                                     final List<Message> messages, final SignCallback<Boolean> callback) {

        // A null or empty receiver list fails at once with error code "0", and nothing is sent.
        if (receivers == null || receivers.isEmpty()) {
            ImLog.logError("ExternalShareMessageHelper", "mReceivers is empty");
            callback.onError(new ApiError("0", "mReceivers is empty"));
            return;
        }
        for (int i = 0; i < receivers.size(); i++) {
            // A receiver without a conversation gets a single chat created from its contact, and
            // its messages wait for that creation's onSuccess.
            if (ObjectUtil.isNull(receivers.get(i).getConversation())) {
                Callback<Conversation> conversationCallback = new Callback<Conversation>() {
                    @Override
                    public void onException(String s, String s1) {
                        ImLog.logError("ExternalShareMessageHelper", "create share target conversation failed:" + s + ", " + s1);
                        callback.onError(new ApiError("0", activity.getResources().getString(AppResources9.StringIds.system_error_send_fail)));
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
                        sendMessagesToConversation(conversation, messages, callback);
                    }
                };
                // The extension map carries only the tenant id, taken from the session realm id.
                Map<String, String> extension = new HashMap<>(1);
                String uid = receivers.get(i).getContact().getUserId();
                String name = receivers.get(i).getContact().getName();
                String avtar = receivers.get(i).getContact().getAvatar();
                int type = 1;
                extension.put("tenantId", String.valueOf(SessionManager.getInstance().getRealmId()));

                // A non-numeric user id makes Long.parseLong throw before createConversation runs,
                // and the exception is only logged.
                try {
                    IMEngine.getIMService(ConversationService.class).createConversation(
                            UserTracker.wrapCallback(conversationCallback, Callback.class, activity),
                            name,//创建会话的名字
                            avtar, //创建会话的头像
                            null,
                            type, 0L, extension, Long.parseLong(uid));
                } catch (Exception e) {
                    ImLog.logError("ExternalShareMessageHelper", e.getLocalizedMessage());
                }
            } else {
                // An existing conversation is sent to straight away, during the same loop pass.
                sendMessagesToConversation(receivers.get(i).getConversation(), messages, callback);
            }
        }
    }

    /**
     * 发送消息到会话
     *
     * @param conversation 会话
     * @param messages     消息
     */
    private void sendMessagesToConversation(final Conversation conversation, List<Message> messages,
                                            final SignCallback<Boolean> callback) {
        //记录此会话到转发缓存中
        RecentForwardCache.getInstance().addPending(conversation.conversationId(), false);
        // The counter must be stored before any send starts, because a null message or a callback
        // that fires right away calls onSendResult, which looks the counter up by conversation id.
        SendResultCounter counter = new SendResultCounter();
        counter.totalCount = messages.size();
        conversationCounters.put(conversation.conversationId(), counter);
        for (Message message : messages) {
            // Counting the null message as a success keeps the counter on course for totalCount,
            // so the conversation can still complete.
            if (message == null) {
                onSendResult(conversation, true, callback);
                continue;
            }
            message.sendTo(conversation, (SendNameAppender) null, new Callback<Message>() {
                @Override
                public void onSuccess(Message data) {
                    onMessageSent(data);
                }

                @Override
                public void onException(String code, String reason) {
                    ImLog.logError("ExternalShareMessageHelper", "send share message failed:" + code + ", " + reason);
                    onSendResult(conversation, false, callback);
                }

                @Override
                public void onProgress(Message data, int progress) {
                    onMessageProgress(data, progress);
                }

                public void onMessageProgress(Message data, int progress) {

                }

                // The success is counted first; the file_source tag and the file audit report then
                // apply to the sent message returned by the callback.
                public void onMessageSent(Message data) {
                    onSendResult(conversation, true, callback);
                    data.extension().put("file_source", "file_source_SHARE");
                    DingMessageUtils.reportFileAudit("UPLOAD_FILE", data);
                }
            });
        }
    }

    /**
     * 发送消息结果
     * <p>
     * 当此会话的全部消息发送完成时回调结果
     * </p>
     *
     * @param conversation 发送结果会话
     * @param success      发送是否成功
     * @param callback     回调
     */
    private synchronized void onSendResult(Conversation conversation, boolean success, SignCallback<Boolean> callback) {
        // Counts are per conversation. With 3 messages, 2 successes and 1 failure, the third
        // result gives sendCount 3 == totalCount and reports success, because one success is
        // enough; only 0 successes reports the send-fail error.
        SendResultCounter counter = conversationCounters.get(conversation.conversationId());
        if (success) {
            counter.successCount++;
        } else {
            counter.failCount++;
        }
        int sendCount = counter.successCount + counter.failCount;
        if (sendCount == counter.totalCount) {
            if (counter.successCount == 0) {
                //如果分享的所有消息都失败了，则提示发送失败
                callback.onError(new ApiError("0", activity.getResources().getString(AppResources9.StringIds.system_error_send_fail)));

            } else {
                //有任意一条消息分享成功，则回调成功
                callback.onSuccess(true);
            }

            // 此会话已消息发送完成
            RecentForwardCache.getInstance().markPending(conversation.conversationId());
            // 保存最近转发标记
            RecentForwardCache.getInstance().save();
            // The extra message follows the shared messages and has a null callback, so its result
            // never touches the counts.
            if (message != null) {
                message.sendTo(conversation, (SendNameAppender) null, null);
            }
        }
    }
}
