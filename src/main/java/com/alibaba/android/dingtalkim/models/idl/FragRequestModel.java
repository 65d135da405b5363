/*
 * decode fills transactionId, sequence and content from fields 1 to 3. content keeps the very byte
 * array handed to decode, since nothing here copies it.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One audio fragment of a real-time speech translation, numbered within its transaction.
 */
public final class FragRequestModel implements FieldDecoder {
    @FieldId(1)
    public String transactionId;
    @FieldId(2)
    public Integer sequence;
    @FieldId(3)
    public byte[] content;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.transactionId = (String) value;
                break;
            case 2:
                this.sequence = (Integer) value;
                break;
            // The cast accepts an array of any length, and a null value sets content to null.
            case 3:
                this.content = (byte[]) value;
                break;
            default:
                break;
        }
    }
}
