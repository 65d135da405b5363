/*
 * Asks for a page of topic replies. GroupTopicReplyQueryObject.toIdl fills its four fields, and
 * decode sets one field per call by matching the field id.
 */
package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * IDL request for one page of the replies of a topic, from a cursor on.
 */
public final class GroupConvTopicReplyQueryRequest implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long topicId;

    /**
     * Where the page starts; GroupConvTopicReplyList.hasMore in the answer tells whether more
     * replies follow the page returned.
     */
    @FieldId(3)
    public Long cursor;

    @FieldId(4)
    public Integer size;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                topicId = (Long) value;
                break;
            case 3:
                cursor = (Long) value;
                break;
            case 4:
                size = (Integer) value;
                break;
            default:
                break;
        }
    }
}
