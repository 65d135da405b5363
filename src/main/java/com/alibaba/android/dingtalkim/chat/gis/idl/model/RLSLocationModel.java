/*
 * A position as three strings: latitude, longitude and toward. It is used in the create request,
 * each member's upload and each member's entry in a session.
 */
package com.alibaba.android.dingtalkim.chat.gis.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class RLSLocationModel implements FieldDecoder {
    @FieldId(1)
    public String latitude;
    @FieldId(2)
    public String longitude;
    @FieldId(3)
    public String toward;

    @Override
    public void decode(int tag, Object value) {
        // Tags follow the @FieldId numbers. Any other tag is ignored, leaving the fields as they
        // were.
        switch (tag) {
            case 1:
                this.latitude = (String) value;
                break;
            case 2:
                this.longitude = (String) value;
                break;
            case 3:
                this.toward = (String) value;
                break;
            default:
                break;
        }
    }
}
