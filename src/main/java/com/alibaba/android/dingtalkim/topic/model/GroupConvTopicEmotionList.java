/*
 * Holds the decoded emotion replies of one message; the decoder calls decode once per field id,
 * and each call fills the field carrying that @FieldId.
 */
package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

import java.util.List;

/**
 * IDL model of the emotion replies of a message.
 */
public final class GroupConvTopicEmotionList implements FieldDecoder {

    @FieldId(1)
    public Long msgId;

    @FieldId(2)
    public List<GroupConvTopicEmotionModel> emotions;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                msgId = (Long) value;
                break;
            case 2:
                // The cast checks only that the value is a List; its elements are not checked
                // until they are read.
                emotions = (List<GroupConvTopicEmotionModel>) value;
                break;
            default:
                break;
        }
    }
}
