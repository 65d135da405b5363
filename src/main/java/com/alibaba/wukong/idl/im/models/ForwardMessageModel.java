/*
 * Holds the decoded fields of a forwarded message and fills them one at a time through decode,
 * which maps each numeric tag to the member with the same FieldId number. Tags 5 to 7 expect
 * ready-built model objects rather than raw data, because the value is only cast and then stored.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 转发的消息模型
 */
public final class ForwardMessageModel implements FieldDecoder {

    /**
     * @name 消息uuid
     */
    @FieldId(1)
    public String uuid;

    /**
     * @name 被转发的消息id
     */
    @FieldId(2)
    public Long messageId;

    /**
     * @name 转发消息的目标会话id
     */
    @FieldId(3)
    public String toConversationId;

    /**
     * @name 昵称
     */
    @FieldId(4)
    public String nickName;

    /**
     * @name xpn模型
     */
    @FieldId(5)
    public XpnPushModel xpnModel;

    @FieldId(6)
    public SendMessageModel sendMessageModel;

    @FieldId(7)
    public SenderPropertyModel senderProperty;

    /**
     * Called once per tag. A tag outside 1 to 7 matches no case and leaves the object unchanged. A
     * value of the wrong type throws ClassCastException at the cast, a null value stores null, and
     * a repeated tag overwrites the earlier value.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.uuid = (String) value;
                break;
            case 2:
                this.messageId = (Long) value;
                break;
            case 3:
                this.toConversationId = (String) value;
                break;
            case 4:
                this.nickName = (String) value;
                break;
            case 5:
                this.xpnModel = (XpnPushModel) value;
                break;
            case 6:
                this.sendMessageModel = (SendMessageModel) value;
                break;
            case 7:
                this.senderProperty = (SenderPropertyModel) value;
                break;
        }
    }
}
