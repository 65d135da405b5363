/*
 * Carries a notice about one message in a conversation, with an extension map and Integer recall
 * and shield statuses that decode sets by tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * @name message的通知
 */
public final class MessageNoticeModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long messageId;

    /**
     * @name key-value KV
     */
    @FieldId(3)
    public Map<String, String> extension;

    /**
     * @name 撤回状态
     */
    @FieldId(4)
    public Integer recallStatus;

    /**
     * @name 屏蔽状态
     */
    @FieldId(5)
    public Integer shieldStatus;

    /**
     * Tags 4 and 5 are both Integer, so only the tag number decides which status is set. The
     * extension cast checks only for Map and leaves element types unchecked. A tag absent from the
     * input leaves its member null, and numbers above 5 are ignored.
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
                this.extension = (Map<String, String>) value;
                break;
            case 4:
                this.recallStatus = (Integer) value;
                break;
            case 5:
                this.shieldStatus = (Integer) value;
                break;
        }
    }
}
