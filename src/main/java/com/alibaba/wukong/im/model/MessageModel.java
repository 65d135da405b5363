/*
 * Decoded form of one message: sender, conversation id, message id, creation time, nested content,
 * receiver and unread counts, and settings, each filled by decode from the field's FieldId number.
 * Numbers outside 1 to 12 are ignored. Fields never sent stay null because every field is a boxed
 * or reference type. The nested sender and content objects are stored as given.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class MessageModel implements FieldDecoder {
    @FieldId(1)
    public UidExModel sender; // 发送者的信息
    @FieldId(2)
    public String cid; // 消息所属的会话Id
    @FieldId(3)
    public String messageId; // 消息Id
    @FieldId(4)
    public Integer displayStyle;
    @FieldId(5)
    public Long createAt; // 消息创建时间
    @FieldId(6)
    public ContentModel content; // 消息内容
    @FieldId(7)
    public Integer receiverCount; // 接收者数目
    @FieldId(8)
    public Integer unreadCount; // 未读数目
    @FieldId(9)
    public Integer redPointPolicy; // 红点行为
    @FieldId(10)
    public Map<String, String> extension; // 消息拓展信息，以key和value的方式存储
    @FieldId(11)
    public List<String> receivers; // 消息接收者列表
    @FieldId(12)
    public Integer msgReadStatusSetting; // 消息已读未读设置

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                sender = (UidExModel) val;
                break;
            case 2:
                cid = (String) val;
                break;
            case 3:
                messageId = (String) val;
                break;
            case 4:
                displayStyle = (Integer) val;
                break;
            case 5:
                createAt = (Long) val;
                break;
            case 6:
                content = (ContentModel) val;
                break;
            case 7:
                receiverCount = (Integer) val;
                break;
            case 8:
                unreadCount = (Integer) val;
                break;
            case 9:
                redPointPolicy = (Integer) val;
                break;
            case 10:
                extension = (Map<String, String>) val;
                break;
            case 11:
                // Unchecked cast, as with extension above; the list elements are type-checked only
                // when they are read.
                receivers = (List<String>) val;
                break;
            case 12:
                msgReadStatusSetting = (Integer) val;
                break;
		}
	}

}
