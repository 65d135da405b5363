/*
 * Notifies a tag change for a message in a conversation, giving a Long memberTag and a String map
 * of member extensions, which decode sets per tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @name 会话消息的tag通知
 */
public final class MessageTagNoticeModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long messageId;

    @FieldId(3)
    public Long memberTag;

    /**
     * @name 成员扩展标签 KV
     */
    @FieldId(4)
    public Map<String, String> memberExtension;

    /**
     * Tags 2 and 3 both carry Long, so a swapped tag number would go undetected. The Map cast does
     * not check entry types.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.messageId = (Long) value;
                break;
            case 3:
                this.memberTag = (Long) value;
                break;
            case 4:
                this.memberExtension = (Map<String, String>) value;
                break;
        }
    }
}
