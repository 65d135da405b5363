/*
 * Pairs a topicId with a version, both boxed Longs. decode sets them for field numbers 1 and 2 and
 * ignores all others.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TopicVersionModel implements FieldDecoder {
    @FieldId(1)
    public Long topicId;
    @FieldId(2)
    public Long version;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.topicId = (Long) value;
                return;
            case 2:
                this.version = (Long) value;
                return;
            default:
                return;
        }
    }
}
