package com.alibaba.android.dingtalkim.topic.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

import java.util.List;

/**
 * IDL model of one emotion on a message: its name, how many replied with it and who.
 */
public final class GroupConvTopicEmotionModel implements FieldDecoder {

    @FieldId(1)
    public String name;

    @FieldId(2)
    public Integer count;

    @FieldId(3)
    public List<Long> uids;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                count = (Integer) value;
                break;
            case 3:
                uids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
