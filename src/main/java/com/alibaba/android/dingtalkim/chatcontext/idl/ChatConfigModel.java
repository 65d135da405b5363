/*
 * Wire model holding a chat context's configuration menu; decode stores field 1 into topMenuModel
 * and ignores any other field number.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class ChatConfigModel implements FieldDecoder {
    @FieldId(1)
    public TopInteractionMenuModel topMenuModel;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                topMenuModel = (TopInteractionMenuModel) value;
                break;
            default:
        }
    }
}
