/*
 * Decodes a three-field record by matching each incoming field number to the same @FieldId,
 * skipping unknown numbers and storing nulls as given.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ZhuanXiangRedEnvelopeReadModel implements FieldDecoder {
    @FieldId(1)
    public String sender;

    @FieldId(2)
    public String clusterId;

    @FieldId(3)
    public Long msgId;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.sender = (String) value;
                break;
            case 2:
                this.clusterId = (String) value;
                break;
            case 3:
                // msgId must arrive as a Long; an Integer value would throw ClassCastException.
                this.msgId = (Long) value;
                break;
            default:
                break;
        }
    }
}
