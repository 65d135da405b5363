/*
 * Names the conversation and topic to fetch. GroupTopicQueryObject.toIdl fills it, and decode
 * refills it from field ids 1 and 2.
 */
package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * IDL request for the topic of a group conversation.
 */
public final class GroupConvTopicQueryRequest implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long topicId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                topicId = (Long) value;
                break;
            default:
                break;
        }
    }
}
