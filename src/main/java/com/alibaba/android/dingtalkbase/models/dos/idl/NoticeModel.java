/*
 * Decodes a notice as an Integer type (field 1) and a raw byte array content (field 2), leaving
 * the bytes uninterpreted.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoticeModel implements FieldDecoder {
    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public byte[] content;

    @Override
    public void decode(int number, Object value) {
        switch (number) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                // The array is stored by reference, so later changes to it by the caller show
                // through this field.
                content = (byte[]) value;
                break;
        }
    }
}
