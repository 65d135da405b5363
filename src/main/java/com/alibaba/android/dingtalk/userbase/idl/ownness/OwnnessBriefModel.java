/*
 * Describes one entry by type, uniqueKey, icon, status and emojiKey, which decode fills from
 * indexed values. Each case number matches the field's @FieldId, so a new field needs both an
 * annotated field and a case.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OwnnessBriefModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String uniqueKey;

    @FieldId(3)
    public String icon;

    @FieldId(4)
    public String status;

    @FieldId(5)
    public String emojiKey;

    @Override
    public void decode(int index, Object value) {
        // A value of the wrong type throws ClassCastException here, while a null value simply
        // clears the field.
        switch (index) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                uniqueKey = (String) value;
                break;
            case 3:
                icon = (String) value;
                break;
            case 4:
                status = (String) value;
                break;
            case 5:
                emojiKey = (String) value;
                break;
            default:
                break;
        }
    }
}
