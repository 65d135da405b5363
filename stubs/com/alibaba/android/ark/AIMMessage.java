/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;


/**
 * One message of a conversation. mid is the id the engine gives a message once it is stored;
 * localid is the sender-side id given when it is made.
 */
public class AIMMessage {
    public String cid;
    public String mid;
    public String localid;
    public AIMUserId sender;
    public String senderTag;
    public long createdAt;
    public int unreadCount;
    public int receiverCount;
    public boolean isRead;
    public boolean isRecall;
    public boolean isDisableRead;
    public boolean isLocal;
    public AIMMsgRecallFeature recallFeature;
    public AIMMsgBizInfo bizInfo;
    public AIMMsgContent content;
    public ArrayList<AIMUserId> receivers;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> userExtension;
    public AIMMsgSendStatus status = AIMMsgSendStatus.SEND_STATUS_CACHED;
    public AIMMsgDisplayStyle displayStyle = AIMMsgDisplayStyle.DISPLAY_STYLE_USER;
    public AIMMsgSourceType sourceType = AIMMsgSourceType.SOURCE_TYPE_UNKNOWN;

    public AIMMessage() {
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public String getLocalid() {
        return localid;
    }

    public AIMUserId getSender() {
        return sender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public AIMMsgContent getContent() {
        return content;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, String> getUserExtension() {
        return userExtension;
    }

    public AIMMsgSendStatus getStatus() {
        return status;
    }

    public AIMMsgDisplayStyle getDisplayStyle() {
        return displayStyle;
    }

    public AIMMsgBizInfo getBizInfo() {
        return bizInfo;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public boolean getIsRecall() {
        return isRecall;
    }

    /**
     * A copy that shares no maps or lists with this message, so what a caller changes in it does
     * not reach the engine's stored message.
     */
    AIMMessage copy() {
        AIMMessage m = new AIMMessage();
        m.cid = cid;
        m.mid = mid;
        m.localid = localid;
        m.sender = sender;
        m.senderTag = senderTag;
        m.createdAt = createdAt;
        m.unreadCount = unreadCount;
        m.receiverCount = receiverCount;
        m.isRead = isRead;
        m.isRecall = isRecall;
        m.isDisableRead = isDisableRead;
        m.isLocal = isLocal;
        m.recallFeature = recallFeature;
        m.bizInfo = bizInfo;
        m.content = content;
        m.receivers = receivers == null ? null : new ArrayList<>(receivers);
        m.extension = extension == null ? null : new HashMap<>(extension);
        m.localExtension = localExtension == null ? null : new HashMap<>(localExtension);
        m.userExtension = userExtension == null ? null : new HashMap<>(userExtension);
        m.status = status;
        m.displayStyle = displayStyle;
        m.sourceType = sourceType;
        return m;
    }
}
