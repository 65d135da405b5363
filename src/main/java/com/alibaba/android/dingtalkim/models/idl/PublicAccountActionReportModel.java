/*
 * Report record that decode fills one field at a time, matching each incoming index to a field's
 * FieldId number and skipping unknown indices. It is also Serializable, so its four fields can be
 * written with Java serialization.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public final class PublicAccountActionReportModel implements Serializable, FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public Integer eventType;
    @FieldId(3)
    public String label;
    @FieldId(4)
    public String actionData;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                // eventType is a boxed Integer, so it stays null until field 2 is decoded.
                this.eventType = (Integer) value;
                return;
            case 3:
                this.label = (String) value;
                return;
            case 4:
                this.actionData = (String) value;
                return;
            default:
                return;
        }
    }
}
