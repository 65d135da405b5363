/*
 * The argument of joinSession, uploadCurrentLocation and leaveSession, naming the session and cid
 * along with this member's current location.
 */
package com.alibaba.android.dingtalkim.chat.gis.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SessionUserModel implements FieldDecoder {
    @FieldId(1)
    public String sessionId;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public RLSLocationModel userLocation;

    @Override
    public void decode(int tag, Object value) {
        // Tags match the @FieldId numbers. Unknown ones are skipped.
        switch (tag) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.cid = (String) value;
                break;
            case 3:
                this.userLocation = (RLSLocationModel) value;
                break;
            default:
                break;
        }
    }
}
