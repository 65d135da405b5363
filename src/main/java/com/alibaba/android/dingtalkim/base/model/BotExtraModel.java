/*
 * Holds a robot's extra data, a description and an action's text and url, which decode fills one
 * field at a time from the tag that matches each field's FieldId.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class BotExtraModel implements FieldDecoder {
    @FieldId(1)
    public String desc;
    @FieldId(2)
    public String actionText;
    @FieldId(3)
    public String actionURL;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.desc = (String) value;
                break;
            case 2:
                this.actionText = (String) value;
                break;
            case 3:
                this.actionURL = (String) value;
                break;
            // Unknown tags are skipped, so extra fields in the data leave this model unchanged.
            default:
                break;
        }
    }
}
