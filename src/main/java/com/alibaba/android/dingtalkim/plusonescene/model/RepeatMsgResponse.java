/*
 * Holds a version and a count from an IDL response; decode maps index 1 to version and 2 to count,
 * matching their @FieldId numbers, ignores other indices and throws ClassCastException on a
 * mistyped value.
 */
package com.alibaba.android.dingtalkim.plusonescene.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RepeatMsgResponse implements FieldDecoder {

    @FieldId(1)
    public Long version;

    @FieldId(2)
    public Integer count;

    public RepeatMsgResponse() {}

    @Override
    public void decode(int fieldIndex, Object value) {
        switch (fieldIndex) {
            case 1:
                version = (Long)value;
                break;
            case 2:
                count = (Integer)value;
                break;
        }
    }
}
