/*
 * Reads two integer fields, rgbValue under tag 1 and alphaValue under tag 2. Any other tag is
 * ignored, and a field that never arrives stays null.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CreateChatThemeModel implements FieldDecoder {
    @FieldId(1)
    public Integer rgbValue;
    @FieldId(2)
    public Integer alphaValue;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.rgbValue = (Integer) value;
                break;
            case 2:
                this.alphaValue = (Integer) value;
                break;
            default:
                break;
        }
    }
}
