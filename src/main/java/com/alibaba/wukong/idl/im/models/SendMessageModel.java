/*
 * Holds an outgoing chat message as plain public fields, filled one at a time through decode. Each
 * call to decode takes a field number and a value, and stores the value in the field whose
 * @FieldId carries that number. Calls may come in any order, and fields that are never passed stay
 * null. Several fields hold other models from this package, such as the push, conversation-option,
 * sender-property and private-message models.
 */
package com.alibaba.wukong.idl.im.models;

import com.alibaba.wukong.im.model.ContentModel;
import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class SendMessageModel implements FieldDecoder {

    /**
     * 消息唯一GUID
     */
    @FieldId(1)
    public String uuid;

    /**
     * 会话ID
     */
    @FieldId(2)
    public String conversationId;

    /**
     * 消息类型
     */
    @FieldId(3)
    public Integer type;

    /**
     * 发送者类型
     */
    @FieldId(4)
    public Integer creatorType;

    /**
     * 消息主体
     */
    @FieldId(5)
    public ContentModel content;

    /**
     * 消息标签
     */
    @FieldId(6)
    public Long tag;

    /**
     * 扩展信息
     */
    @FieldId(7)
    public Map<String, String> extension;

    /**
     * 昵称
     */
    @FieldId(8)
    public String nickName;

    /**
     * 接收消息者列表
     */
    @FieldId(9)
    public List<Long> receivers;

    /**
     * XPN数据
     */
    @FieldId(10)
    public XpnPushModel xpnModel;

    /**
     * 消息优先级
     */
    @FieldId(11)
    public Integer msgPriority;

    /**
     * 红点推送规则
     */
    @FieldId(12)
    public Integer redPointPolicy;

    /**
     * Field 13 holds a list of PrivateMessageModel. Like the other collections here, decode stores
     * the list object passed in, so no copy is made.
     */
    @FieldId(13)
    public List<PrivateMessageModel> privateMessages;

    /**
     * 过期时间
     */
    @FieldId(14)
    public Integer expiredTime;

    /**
     * 排除的用户ID列表
     */
    @FieldId(15)
    public List<Long> excludeIds;

    /**
     * 国际化类型
     */
    @FieldId(16)
    public Integer i18nType;

    /**
     * 会话选项
     */
    @FieldId(17)
    public ConversationOptionModel convOption;

    /**
     * 消息发送者扩展属性
     */
    @FieldId(18)
    public SenderPropertyModel senderProperty;

    /**
     * Each case casts the value to the field's declared type. A null value is stored as null,
     * while a value of another type throws ClassCastException at the cast.
     */
    @Override
    public void decode(int index, Object value) {
        // The case numbers mirror the @FieldId values 1 to 18 above, so a new field needs both an
        // annotation and a case here. A number outside that range matches no case and leaves every
        // field unchanged, and a repeated number overwrites the earlier value.
        switch (index) {
            case 1:
                uuid = (String) value;
                break;
            case 2:
                conversationId = (String) value;
                break;
            case 3:
                type = (Integer) value;
                break;
            case 4:
                creatorType = (Integer) value;
                break;
            case 5:
                content = (ContentModel) value;
                break;
            case 6:
                tag = (Long) value;
                break;
            case 7:
                // This generic cast is unchecked: only the Map type is tested. Keys or values that
                // are not String pass here and fail later, when they are read.
                extension = (Map<String, String>) value;
                break;
            case 8:
                nickName = (String) value;
                break;
            case 9:
                // Only the List type is checked here. A list of Integer, for example, is accepted
                // and fails when an element is read as Long.
                receivers = (List<Long>) value;
                break;
            case 10:
                xpnModel = (XpnPushModel) value;
                break;
            case 11:
                msgPriority = (Integer) value;
                break;
            case 12:
                redPointPolicy = (Integer) value;
                break;
            case 13:
                privateMessages = (List<PrivateMessageModel>) value;
                break;
            case 14:
                expiredTime = (Integer) value;
                break;
            case 15:
                excludeIds = (List<Long>) value;
                break;
            case 16:
                i18nType = (Integer) value;
                break;
            case 17:
                convOption = (ConversationOptionModel) value;
                break;
            case 18:
                senderProperty = (SenderPropertyModel) value;
                break;
        }
    }
}
