/*
 * Holds a message id and a repeat count as an IDL request, filled through decode, whose indices
 * match the @FieldId numbers; other indices are ignored and a mistyped value throws
 * ClassCastException.
 */
package com.alibaba.android.dingtalkim.plusonescene.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RepeatMsgRequest implements FieldDecoder {

    @FieldId(1)
    public Long msgId;

    @FieldId(2)
    public Integer times;

    public RepeatMsgRequest() {}

    @Override
    public void decode(int fieldIndex, Object value) {
        switch (fieldIndex) {
            case 1:
                msgId = (Long)value;
                break;
            case 2:
                times = (Integer)value;
                break;
        }
    }
}
