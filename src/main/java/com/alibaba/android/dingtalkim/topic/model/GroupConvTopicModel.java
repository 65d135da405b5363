/*
 * Holds one decoded topic of a group conversation. Each decode call stores the value in the field
 * whose @FieldId matches the given id, so a field whose id never arrives stays null.
 */
package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

import java.util.List;

/**
 * IDL model of a topic of a group conversation: its id, source message, reply count and emotions.
 */
public final class GroupConvTopicModel implements FieldDecoder {

    @FieldId(1)
    public Long topicId;

    @FieldId(2)
    public Long sourceMsgId;

    @FieldId(3)
    public Integer replyCount;

    @FieldId(4)
    public List<GroupConvTopicEmotionModel> emotions;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                topicId = (Long) value;
                break;
            case 2:
                sourceMsgId = (Long) value;
                break;
            case 3:
                // The value must already be an Integer; a Long or another boxed number here throws
                // ClassCastException.
                replyCount = (Integer) value;
                break;
            case 4:
                emotions = (List<GroupConvTopicEmotionModel>) value;
                break;
            default:
                break;
        }
    }
}
