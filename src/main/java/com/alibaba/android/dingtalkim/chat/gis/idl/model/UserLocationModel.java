/*
 * One member's entry in a session's userLocations: its uid and last location.
 */
package com.alibaba.android.dingtalkim.chat.gis.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class UserLocationModel implements FieldDecoder {
    @FieldId(1)
    public String uid;
    @FieldId(2)
    public RLSLocationModel location;

    @Override
    public void decode(int tag, Object value) {
        // Tag 1 fills uid and tag 2 fills location. Other tags are ignored.
        switch (tag) {
            case 1:
                this.uid = (String) value;
                break;
            case 2:
                this.location = (RLSLocationModel) value;
                break;
            default:
                break;
        }
    }
}
