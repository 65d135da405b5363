/*
 * Wraps the list of TopicDataModel results. decode assigns it for field number 1 without checking
 * element types, and any other number leaves it unchanged.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class TopicResultModel implements FieldDecoder {
    @FieldId(1)
    public List<TopicDataModel> topicResults;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.topicResults = (List) value;
                return;
            default:
                return;
        }
    }
}
