/*
 * Describes a divider block's style: line height as a Double and color as a String. decode sets
 * them for field ids 1 and 2.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoteDividingLineModel implements FieldDecoder {
    @FieldId(1)
    public Double lineHeight;
    @FieldId(2)
    public String color;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            lineHeight = (Double)fieldValue;
            break;
        case 2:
            color = (String)fieldValue;
            break;
        }

    }
}
