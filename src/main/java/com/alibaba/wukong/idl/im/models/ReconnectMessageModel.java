/*
 * Gathers several lists of message and conversation updates delivered on reconnect, and decode
 * stores each list under its own tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * @name 消息重连
 */
public final class ReconnectMessageModel implements FieldDecoder {

    /**
     * Full messages, each a MessageModel bundling a base message with both status models.
     */
    @FieldId(1)
    public List<MessageModel> messageList;

    @FieldId(2)
    public List<DeliveryMessageReadStatusModel> readList;

    @FieldId(3)
    public List<ConversationNotificationModel> conversationList;

    /**
     * @name tag更新通知
     */
    @FieldId(4)
    public List<MessageTagNoticeModel> messageTagList;

    /**
     * Each entry is itself a list model, so this member is a list of lists of read statuses.
     */
    @FieldId(5)
    public List<MessageReadStatusListModel> readStatusList;

    @FieldId(6)
    public List<ConversationPrivateModel> conversationPrivateList;

    /**
     * @name message的通知
     */
    @FieldId(8)
    public List<MessageNoticeModel> msgNoticeList;

    /**
     * Tag 7 has no case and no member, so a value sent with it is dropped like any unknown tag.
     * Every cast checks only for List, so element types go unchecked until items are read. A tag
     * that never arrives leaves its list null rather than empty.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.messageList = (List<MessageModel>) value;
                break;
            case 2:
                this.readList = (List<DeliveryMessageReadStatusModel>) value;
                break;
            case 3:
                this.conversationList = (List<ConversationNotificationModel>) value;
                break;
            case 4:
                this.messageTagList = (List<MessageTagNoticeModel>) value;
                break;
            case 5:
                this.readStatusList = (List<MessageReadStatusListModel>) value;
                break;
            case 6:
                this.conversationPrivateList = (List<ConversationPrivateModel>) value;
                break;
            case 8:
                this.msgNoticeList = (List<MessageNoticeModel>) value;
                break;

        }
    }
}
