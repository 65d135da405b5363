/*
 * Describes a reply in a conversation from two sides: members about the reply itself, and members
 * taken from the message being replied to, such as its id, sender id, nickname and full model.
 * decode sets each member from its FieldId tag, 1 to 12, and nested models are passed in as built
 * objects. Nothing here checks that sourceMessage, sourceMessageId and sourceSenderId refer to the
 * same message.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.model.ContentModel;
import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * Reply消息模型
 */
public final class ReplyMessageModel implements FieldDecoder {

    /**
     * @name replyMessage中的uuid
     */
    @FieldId(1)
    public String uuid;

    /**
     * @name replyMessage所在的conversationId
     */
    @FieldId(2)
    public String conversationId;

    /**
     * @name 被回复消息的Id
     */
    @FieldId(3)
    public Long sourceMessageId;

    /**
     * @name 被回复消息
     */
    @FieldId(4)
    public BaseMessageModel sourceMessage;

    /**
     * @name 回复部分的消息内容
     */
    @FieldId(5)
    public String replyText;

    /**
     * @name 被回复消息message model中的发送者昵称
     */
    @FieldId(6)
    public String sourceMessageNickName;

    /**
     * @name replyMessage中的发送者昵称
     */
    @FieldId(7)
    public String nick;

    /**
     * @name xpn模型
     */
    @FieldId(8)
    public XpnPushModel xpnModel;

    /**
     * @name 兼容参数
     */
    @FieldId(9)
    public BaseMessageModel compatibleMessage;

    /**
     * @name 被回复消息message model中的发送者id
     */
    @FieldId(10)
    public Long sourceSenderId;

    /**
     * @name replyMessage的扩展字段
     */
    @FieldId(11)
    public Map<String, String> messageExtension;

    /**
     * @name 回复内容模型
     */
    @FieldId(12)
    public ContentModel replyContentModel;

    /**
     * Tags 4 and 9 both take BaseMessageModel, tags 3 and 10 both take Long, and tags 1, 2, 5, 6
     * and 7 all take String. A wrong tag number therefore fails no cast and silently fills the
     * wrong member. The extension Map cast leaves entry types unchecked, and tags past 12 are
     * ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.uuid = (String) value;
                break;
            case 2:
                this.conversationId = (String) value;
                break;
            case 3:
                this.sourceMessageId = (Long) value;
                break;
            case 4:
                this.sourceMessage = (BaseMessageModel) value;
                break;
            case 5:
                this.replyText = (String) value;
                break;
            case 6:
                this.sourceMessageNickName = (String) value;
                break;
            case 7:
                this.nick = (String) value;
                break;
            case 8:
                this.xpnModel = (XpnPushModel) value;
                break;
            case 9:
                this.compatibleMessage = (BaseMessageModel) value;
                break;
            case 10:
                this.sourceSenderId = (Long) value;
                break;
            case 11:
                this.messageExtension = (Map<String, String>) value;
                break;
            case 12:
                this.replyContentModel = (ContentModel) value;
                break;
        }
    }
}
