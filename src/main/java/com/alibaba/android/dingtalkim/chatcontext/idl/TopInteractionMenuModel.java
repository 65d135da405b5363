/*
 * Wire model for a menu entry holding mid, a title and an action URL, filled by decode from fields
 * 1 to 3; TopInteractionMenuObject.fromIdl copies them into the display object.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class TopInteractionMenuModel implements FieldDecoder {
    @FieldId(1)
    public String mid;
    @FieldId(2)
    public String title;
    @FieldId(3)
    public String actionUrl;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                mid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            case 3:
                actionUrl = (String) value;
                break;
            default:
        }
    }
}
