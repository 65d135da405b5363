package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * IDL request for the emotion replies of a message of a group conversation.
 */
public final class GroupConvTopicEmotionQueryRequest implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long msgId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                msgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
