/*
 * Holds the reply of PayGroupIService.getEntryGroupMode, filled by decode one tag at a time. The
 * fields are boxed, so a field the reply leaves out stays null rather than false or 0.
 */
package com.alibaba.android.dingtalkim.chat.paygroup.idl.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class EntryGroupModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public Boolean isPayGroupMode;
    @FieldId(3)
    public Long price;
    @FieldId(4)
    public String joinPayGroupUrl;

    @Override
    public void decode(int tag, Object value) {
        // Each case number matches a FieldId above. A value of another type throws
        // ClassCastException, and an unknown tag is skipped.
        switch (tag) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.isPayGroupMode = (Boolean) value;
                break;
            case 3:
                this.price = (Long) value;
                break;
            case 4:
                this.joinPayGroupUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
