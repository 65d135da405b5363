/*
 * The session that create and join return: sessionId, cid, every member's last location and
 * dataVersion.
 */
package com.alibaba.android.dingtalkim.chat.gis.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class RealtimeLocationSession implements FieldDecoder {
    @FieldId(1)
    public String sessionId;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public List<UserLocationModel> userLocations;
    @FieldId(4)
    public String dataVersion;

    @Override
    public void decode(int tag, Object value) {
        // Tags 1 to 4 fill the fields with the same @FieldId. Any other tag is ignored.
        switch (tag) {
            case 1:
                this.sessionId = (String) value;
                break;
            case 2:
                this.cid = (String) value;
                break;
            case 3:
                // The cast is unchecked, so the element types are only checked when an element is
                // read as UserLocationModel.
                this.userLocations = (List<UserLocationModel>) value;
                break;
            case 4:
                this.dataVersion = (String) value;
                break;
            default:
                break;
        }
    }
}
