/*
 * Declares the IM message contract: integer-coded enums for a message's kind, creator, delivery,
 * preview, read and click state, followed by getters and operations. Getters and the boolean
 * decrypt checks return at once, while work on the store or network reports back through a
 * Callback argument. The send methods take the target Conversation plus optional helpers
 * (Uploader, VideoCompress, SendNameAppender, TextTranslate), each overload adding one more.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.message.SendMessageParam;

import java.util.List;
import java.util.Map;

import taurus.UploadController;

/**
 * One IM message: its content, sender, status, extensions and read state, and the operations
 * (send, resend, read, recall, delete) that act on it.
 */
public interface Message extends Comparable<Message>, java.io.Serializable {

    /**
     * How a message is shown: a plain one, one that raises no notice, or an encrypted one.
     */
    enum MessageType {
        /**
         * typeValue() returns the number given in parentheses, not the ordinal, so
         * ENCRYPT.typeValue() is 2. Unlike Member.RoleType, this enum has no fromValue, so it
         * cannot turn a stored number back into a constant.
         */
        COMMON(0),
        SILENT(1),
        ENCRYPT(2);

        private final int mValue;

        MessageType(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Who made the message: a user (SELF) or the system.
     */
    enum CreatorType {
        /**
         * SELF.typeValue() is 0 and SYSTEM.typeValue() is 1; these numbers happen to match the
         * ordinals.
         */
        SELF(0),
        SYSTEM(1);

        private final int mValue;

        CreatorType(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Delivery state of a message.
     */
    enum MessageStatus {
        /**
         * The numbers run 0 to 4 in declaration order, so SENT.typeValue() is 3, the same as its
         * ordinal. Inserting a constant in the middle would shift the ordinals but not these
         * values, so code should read typeValue(), not ordinal().
         */
        UNKNOWN(0),
        OFFLINE(1),
        SENDING(2),
        SENT(3),
        DELETED(4);

        private final int mValue;

        MessageStatus(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Whether the preview (thumbnail, link card) of a message is made yet.
     */
    enum MessagePreviewStatus {
        /**
         * No numbers are given here, so only a constant's name and its ordinal identify it, for
         * example COMPLETE is ordinal 2. Reordering these constants changes any value derived from
         * ordinal().
         */
        CREATE,
        LOADING,
        COMPLETE,
        FAIL
    }

    /**
     * Read state of one receiver.
     */
    enum ReadStatus {
        /**
         * UNREAD is 0 and READ is 1; the enum has only these two states.
         */
        UNREAD(0),
        READ(1);

        private final int mValue;

        ReadStatus(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    /**
     * Click (acknowledge) state of one receiver.
     */
    enum ClickStatus {
        /**
         * Values are 0, 1 and 2 in order, so CLICKED.typeValue() is 2. UNDELIVERED sits below
         * UNCLICKED, ahead of any click.
         */
        UNDELIVERED(0),
        UNCLICKED(1),
        CLICKED(2);

        private final int mValue;

        ClickStatus(int value) {
            mValue = value;
        }

        public int typeValue() {
            return mValue;
        }
    }

    Map<Long, String> atOpenIds();

    Map<Long, String> atCustomRoleIds();

    boolean isAtAll();

    boolean isAt();

    List<OpenIdExObject> atOpenIdExList();

    List<AtMeStatusObject> atStatusObjects();

    Map<String, String> localExtras();

    String localId();

    MessageContent messageContent();

    long messageId();

    MessageType messageType();

    Map<String, String> extension();

    String extension(String key);

    AudioStreamController getAudioStreamController();

    <T> T getMemoryCache(String key);

    UploadController getUploadController();

    int getEncryptStatusV2();

    void click();

    boolean decrypt();

    long getAtMyRoleId();

    long getRowId();

    boolean isAtMyRole();

    boolean isClicked();

    boolean isView();

    long lastUpdateUnreadCount();

    void refreshPreviewStatus();

    /**
     * The overload without a SendNameAppender; the fuller form follows further down.
     */
    void sendEncryptVideo(Conversation conversation, VideoCompress videoCompress, Uploader uploader, Callback<Message> callback);

    void setConversation(Conversation conversation);

    void setUploader(Uploader uploader);

    long tag();

    void updateContentAndEncryptStatus(MessageContent messageContent, int encryptStatusV2, boolean enableUpdate);

    void updateLocalAtStatus(List<AtMeStatusObject> atMeStatusObjects);

    boolean updateMessageContent(MessageContent messageContent, boolean needLocalChange, boolean triggerOnDataChange);

    int clickCount();

    /**
     * The answer comes through the callback, not as a return value; offset and type together pick
     * the message.
     */
    void getOffsetMessage(int offset, CreatorType type, boolean isContinued, Callback<Message> callback);

    void compareOffset(Message message, CreatorType type, Callback<Integer> callback);

    Conversation conversation();

    long createdAt();

    CreatorType creatorType();

    void delete(Callback<Void> callback);

    boolean iHaveRead();

    int receiverCount();

    long privateTag();

    int sendProgress();

    /**
     * Runs on the calling thread and returns its outcome directly as a boolean, unlike the
     * callback-based operations.
     */
    boolean tryToDecryptSync();

    boolean tryToDecryptSync(boolean ignoreUpdateLocal);

    boolean allReceiversRead();

    boolean isDecrypted();

    boolean canRecall();

    boolean isRead();

    void messageReceivers(Callback<List<MessageReceiver>> callback);

    void messageReceiversV2(Callback<List<MessageReceiver>> callback);

    /**
     * Same callback shape as the one-argument messageReceiversV2, with an extra long age argument.
     */
    void messageReceiversV2(long age, Callback<List<MessageReceiver>> callback);

    void putMemoryCache(String key, Object value);

    void read();

    /**
     * The no-argument read() takes no flag; this form lets the caller set forceLocalRead1st.
     */
    void read(boolean forceLocalRead1st);

    void viewMessage();

    void viewMessage(String bizType);

    /**
     * The shortest send form. Each overload below adds one optional helper: a name appender, an
     * uploader, or both, and finally a TextTranslate.
     */
    void sendTo(Conversation conversation, Callback<Message> callback);

    /**
     * passSendTo mirrors sendTo's parameters and its Callback<Message> result, under a separate
     * name.
     */
    void passSendTo(Conversation conversation, Callback<Message> callback);

    void sendTo(Conversation conversation, SendNameAppender nameAppender, Callback<Message> callback);

    void passSendTo(Conversation conversation, SendNameAppender nameAppender, Callback<Message> callback);

    void sendTo(Conversation conversation, Uploader uploader, Callback<Message> callback);

    void sendTo(Conversation conversation, Uploader uploader, SendNameAppender nameAppender, Callback<Message> callback);

    void sendEncryptVideo(Conversation conversation, VideoCompress videoCompress, Uploader uploader, SendNameAppender nameAppender, Callback<Message> callback);

    /**
     * The widest sendTo overload: uploader, name appender and translator together.
     */
    void sendTo(Conversation conversation, Uploader uploader, SendNameAppender nameAppender, TextTranslate translator, Callback<Message> callback);

    void resetEncryptStatusAndContent(Callback<Message> callback);

    void sendMsgHasSaveToLocal(Conversation conversation, SendNameAppender nameAppender, Callback<Message> callback);

    void sendToLocal(Conversation conversation, Callback<Void> callback);

    void sendToLocal(Conversation conversation, boolean updateLastMsg, Callback<Void> callback);

    /**
     * Adds an explicit MessageStatus to store with the message; the shorter sendToLocal overloads
     * take none.
     */
    void sendToLocal(Conversation conversation, boolean updateLastMsg, MessageStatus status, Callback<Void> callback);

    /**
     * Takes a createAt time from the caller; the sendToLocal forms take none.
     */
    void sendToLocalAtTime(Conversation conversation, long createAt, Callback<Void> callback);

    void sendToLocalAtTime(Conversation conversation, long createAt, boolean updateLastMsg, Callback<Void> callback);

    void sendToVideo(Conversation conversation, VideoCompress videoCompress, Callback<Message> callback);

    void sendToVideo(Conversation conversation, VideoCompress videoCompress, SendNameAppender nameAppender, Callback<Message> callback);

    /**
     * Takes all send options as one SendMessageParam object instead of separate arguments.
     */
    void sendMessageWithParam(SendMessageParam sendMessageParam, Callback<Message> callback);

    long senderId();

    long senderVersion();

    void shieldMessage(Callback<Void> callback);

    int shieldStatus();

    MessageStatus status();

    MessagePreviewStatus previewStatus();

    void translateVoice(Callback<Void> callback);

    int unReadCount();

    void unreadMembers(Callback<List<MessageReceiver>> callback);

    void updateExtension(Map<String, String> extension);

    void updateLocalExtension(String key, String value);

    void updateLocalExtras(Map<String, String> map);

    void updateLocalExtrasByKeys(Map<String, String> map);

    void updateLocalExtrasByKeys(Map<String, String> map, boolean triggerOnDataChange);

    void updateLocalRecallStatus(int recallStatus);

    void updateLocalShieldStatus(int dgShieldStatus);

    void updatePrivateExtension(Map<String, String> extension);

    void updatePrivateExtension(String key, String value);

    void updatePrivateTag(long tag);

    Map<String, String> privateExtension();

    String privateExtension(String key);

    void recallMessage(Callback<Void> callback);

    int recallStatus();

    List<Long> receiverUids();

    /**
     * Takes the target conversation again, like sendTo, and reports the message through the
     * callback.
     */
    void resend(Conversation conversation, Callback<Message> callback);
}
