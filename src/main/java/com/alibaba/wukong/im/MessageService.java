/*
 * Declares engine-wide message operations keyed by conversation id strings and message ids. Most
 * calls are asynchronous and answer through a Callback. getLocalMessage and one getLocalMessages
 * overload return directly instead. Forwarding comes in single, batch and combined forms, several
 * with a SendNameAppender overload. Two listener kinds are registered here: MessageListener for
 * added, removed or changed messages, and MessageChangeListener for changes to individual fields.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.model.ContentModel;

import java.util.List;
import java.util.Map;

/**
 * Message operations that span conversations: lookups of stored messages, forwarding, batch
 * removal and recall, and the message listeners.
 */
public interface MessageService {

    /**
     * Takes the EncryptHelper for message encryption; it returns nothing.
     */
    void setMessageEncryptHelper(EncryptHelper helper);

    /**
     * Synchronous: the Message is returned directly, with no callback.
     */
    Message getLocalMessage(String cid, long msgId);

    void clickMessage(long messageId, Callback<Void> callback);

    void refreshUnreadCount(String cid, List<Long> midList);

    /**
     * Builds a MessageContent from a numeric content type and a JSON string. It returns directly,
     * with no callback.
     */
    MessageContent parseMessageContent(int contentType, String contentJsonString);

    void forwardWithTransform(Message message, String toConversationId, Callback<Message> callback);

    void forwardWithTransformBatch(List<Message> messages, String toConversationId, Callback<List<Message>> callback);

    /** As forwardWithTransform, the forwarded message signed by the name appender. */
    void forwardWithTransform(Message message, String toConversationId, SendNameAppender nameAppender, Callback<Message> callback);

    /** As forwardWithTransformBatch, the forwarded messages signed by the name appender. */
    void forwardWithTransformBatch(List<Message> messages, String toConversationId, SendNameAppender nameAppender, Callback<List<Message>> callback);

    /**
     * Takes the target as a Conversation object, unlike the forwardWithTransform forms, which take
     * a conversation id string.
     */
    void forwardMessages(Conversation conversation, List<Message> messages, Callback<List<Message>> callback);

    /**
     * Forwards the list as a single message and reports that one Message back. senderNames is
     * keyed by String.
     */
    void combineForward(List<Message> messages, String toConversationId, Map<String, String> senderNames, Callback<Message> callback);

    void combineForward(List<Message> messages, String toConversationId, Map<String, String> senderNames,
                        Map<String, ContentModel> contentModels, Callback<Message> callback);

    /** As combineForward with content models, the forwarded message signed by the name appender. */
    void combineForward(List<Message> messages, String toConversationId, Map<String, String> senderNames,
                        Map<String, ContentModel> contentModels, SendNameAppender nameAppender, Callback<Message> callback);

    void getLocalMessages(String cid, long minCreateAt, int[] msgType, int limit, Callback<List<Message>> callback);

    /**
     * The blocking form: it returns the list directly. The next overload takes the same arguments
     * plus a callback.
     */
    List<Message> getLocalMessages(String cid, List<Long> mids);

    void getLocalMessages(String cid, List<Long> mids, Callback<List<Message>> callback);

    void insertLocalMessage(Message msg);

    void listMessageByIds(List<Long> msgIds, Callback<List<Message>> callback);

    void listSpecialFocusUserMessages(String cid, long timestamp, int maxCount, List<String> uids, Callback<List<Message>> callback);

    void listAtMeMessages(long cursor, int count, Callback<List<Message>> callback);

    /**
     * Each add has a matching remove below, which takes the listener instance to drop.
     */
    void addMessageListener(MessageListener listener);

    void removeMessageListener(MessageListener listener);

    void addMessageChangeListener(MessageChangeListener listener);

    void removeMessageChangeListener(MessageChangeListener listener);

    void clearMemoryCache();

    void updateMsgAllRead(String cid, List<Message> messageList, Callback<Void> callback);

    void querySecretMsgReadStatus(List<QuerySecretMsgReadStatusObject> queryObjectList, Callback<List<SecretMsgReadStatusObject>> callback);

    /**
     * Takes a list of callbacks rather than a single one, alongside optional video compression and
     * name appender helpers.
     */
    void sendMessages(List<Message> messages, String toConversationId, VideoCompress videoCompress,
                      SendNameAppender nameAppender, List<Callback<Message>> callbacks);

    /**
     * Java requires a varargs parameter to come last, so the callback and cid come first. Calling
     * with no ids passes an empty array, and since the elements are boxed Long they may be null.
     */
    void removeLocalMessages(Callback<Void> callback, String cid, Long... messageIds);

    void removeLocalMessageByLocalIds(String cid, List<String> localIds, Callback<Void> callback);

    void removeMessages(Callback<Void> callback, String cid, Long... messageIds);

    /**
     * Unlike the Void callbacks of the remove methods, the result here is a list of Long message
     * ids.
     */
    void recallMessageBatch(String cid, List<Long> msgIds, int recallType, Callback<List<Long>> callback);
}
