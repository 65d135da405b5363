package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * The fields an IDL request about one emotion reply on a message of a group conversation carries:
 * adding it (GroupConvTopicEmotionReplyRequest) and taking it back (GroupConvTopicEmotionRecallRequest).
 */
public abstract class GroupConvTopicEmotionRequest implements FieldDecoder {

    @FieldId(1)
    public String cid;

    @FieldId(2)
    public Long msgId;

    @FieldId(3)
    public Long senderId;

    @FieldId(4)
    public String emotionName;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                cid = (String) value;
                break;
            case 2:
                msgId = (Long) value;
                break;
            case 3:
                senderId = (Long) value;
                break;
            case 4:
                emotionName = (String) value;
                break;
            default:
                break;
        }
    }
}
