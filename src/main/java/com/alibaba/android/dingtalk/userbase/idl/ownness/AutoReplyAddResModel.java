/*
 * Holds the reply to an auto-reply add call. decode fills it one field at a time, storing each
 * value in the field whose @FieldId matches the given index after casting it to that field's type.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class AutoReplyAddResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String retCode;

    @FieldId(2)
    public String retMsg;

    @FieldId(3)
    public String id;
    
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                retCode = (String) value;
                break;
            case 2:
                retMsg = (String) value;
                break;
            case 3:
                id = (String) value;
                break;
            // Indexes other than 1 to 3 are ignored, so unknown fields leave the object unchanged.
            default:
                break;
        }
    }
}
