/*
 * Carries a longitude and latitude as strings, set by decode from field numbers 1 and 2, with any
 * other field number dropped.
 */
package com.alibaba.android.dingtalkim.chat.facetoface.rpc;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class LocationModel implements FieldDecoder {

    @FieldId(1) public String longitude;
    @FieldId(2) public String latitude;

    @Override
    public void decode(int filedId, Object value) {
        // Coordinates stay as the strings received; nothing here parses or range-checks them.
        switch (filedId) {
            case 1:
                this.longitude = (String)value;
                break;
            case 2:
                this.latitude = (String)value;
                break;
            default:
                break;
        }
    }

}
