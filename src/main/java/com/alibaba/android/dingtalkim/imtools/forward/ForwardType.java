/*
 * Classifies a message into a ForwardType so forwarding can treat encrypted and open-encrypt
 * messages differently. The message's type and content type decide the plain encrypted cases, the
 * content of the message it replies to decides the reply cases, and ForwardChecker decides the
 * open-encrypt ones. The order of checks in transformation settles which type wins when several
 * could apply.
 */
package com.alibaba.android.dingtalkim.imtools.forward;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import taurus.ConversationUtils2;
import taurus.ForwardChecker;
import taurus.MessageUtils2;

public enum ForwardType {

    // 普通
    NORMAL,
    // 密聊文本
    ENCRYPT_TEXT,
    // 密聊回复文本
    ENCRYPT_REPLY_TEXT,
    // 密聊文件
    ENCRYPT_FILE,
    // 启用加密时， 对加密消息的转发转为明文转发
    OPEN_ENCRYPT_TEXT,
    // 启用加密时，对回复密聊消息的转发转为明文回复转发
    OPEN_ENCRYPT_REPLY_TEXT,
    // 启用加密时， 对加密文件消息的转发转为明文转发
    OPEN_ENCRYPT_FILE;

    /**
     * Checks run in order: encrypted text, reply to encrypted text, then an open-encrypt message
     * that is text or an open-encrypt file; an open-encrypt message of any other kind falls
     * through to the open-encrypt reply test, the encrypted-file test and finally NORMAL.
     */
    public static ForwardType transformation(Message message, Conversation targetConversation) {
        // A null message or content is classified as NORMAL rather than raising an error.
        if (message == null || message.messageContent() == null) {
            return NORMAL;
        }

        // content type 1 is text
        int type = message.messageContent().type();
        if (message.messageType() == Message.MessageType.ENCRYPT && type == 1) {
            return ENCRYPT_TEXT;
        } else if (isEncryptReplyText(message)) {
            return ENCRYPT_REPLY_TEXT;
        } else if (ForwardChecker.getInstance().isOpenEncryptMessage(message)) {
            if (type == 1) {
                return OPEN_ENCRYPT_TEXT;
            }
            else if (ForwardChecker.getInstance().isOpenEncryptFile(message)) {
                return OPEN_ENCRYPT_FILE;
            }
        }

        // E.g. a reply whose source is open-encrypt text gets here unless the source is of ENCRYPT
        // type, which the earlier reply check already caught.
        if (isOpenEncryptReplyText(message)) {
            return OPEN_ENCRYPT_REPLY_TEXT;
        } else if (MessageUtils2.isEncryptFile(message)) {
            return ENCRYPT_FILE;
        }
        return NORMAL;
    }

    /**
     * 判断是否同一个组织的
     */
    private static boolean isSameOrg(Conversation conversation, Message message) {
        // False when either side or the message's own conversation is null; otherwise compares the
        // org id of the message's conversation with that of the given one.
        if (conversation == null || message == null) {
            return false;
        }

        Conversation msgConversation = message.conversation();
        if (msgConversation == null) {
            return false;
        }

        return ConversationUtils2.getOrgId(msgConversation) == ConversationUtils2.getOrgId(conversation);
    }

    /**
     * 密聊回复消息
     */
    private static boolean isEncryptReplyText(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }

        // content type 1205 is a reply message
        if (message.messageContent().type() == 1205
                && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            // The source is the message being replied to; it must be of ENCRYPT type with text
            // content.
            MessageContent.ReplyMessageContent content = (MessageContent.ReplyMessageContent) message.messageContent();
            Message sourceMsg = content.getSourceMessage();
            if (sourceMsg != null && sourceMsg.messageContent() != null
                    && sourceMsg.messageType() == Message.MessageType.ENCRYPT
                    && sourceMsg.messageContent().type() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 启用加密情况下，转发加密消息的回复消息
     */
    private static boolean isOpenEncryptReplyText(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }

        if (message.messageContent().type() == 1205
                && message.messageContent() instanceof MessageContent.ReplyMessageContent) {
            MessageContent.ReplyMessageContent content = (MessageContent.ReplyMessageContent) message.messageContent();
            Message sourceMsg = content.getSourceMessage();
            // Unlike the encrypted reply check, the source's message type is not tested;
            // ForwardChecker alone decides whether it is open-encrypt, and its content must be
            // text.
            if (ForwardChecker.getInstance().isOpenEncryptMessage(sourceMsg) && sourceMsg != null && sourceMsg.messageContent() != null
                    && sourceMsg.messageContent().type() == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isForwardEncryptFile(ForwardType type) {
        // Both file types count, whether plainly encrypted or converted for open-encrypt
        // forwarding.
        return type == ENCRYPT_FILE || type == OPEN_ENCRYPT_FILE;
    }
}
