/*
 * Wire model carrying a chat's entrance tip text; decode sets text from field 1 and ignores every
 * other field number.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class ChatEntranceTipDataModel implements FieldDecoder {
    @FieldId(1)
    public String text;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                text = (String) value;
                break;
            default:
        }
    }
}
