package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

import java.util.List;

/**
 * IDL model of one page of the replies of a topic: the reply message ids and whether more follow.
 */
public final class GroupConvTopicReplyList implements FieldDecoder {

    @FieldId(1)
    public List<Long> replyMsgIds;

    @FieldId(2)
    public Boolean hasMore;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                replyMsgIds = (List<Long>) value;
                break;
            case 2:
                hasMore = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
