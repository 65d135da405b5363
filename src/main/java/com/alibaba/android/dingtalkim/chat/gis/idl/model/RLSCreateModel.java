/*
 * The request that createRealtimeLocationSession takes: cid, the first location and
 * previewMediaId.
 */
package com.alibaba.android.dingtalkim.chat.gis.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class RLSCreateModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public RLSLocationModel location;
    @FieldId(3)
    public String previewMediaId;

    @Override
    public void decode(int tag, Object value) {
        // Each tag matches a field's @FieldId. Unknown tags are ignored, and a value of the wrong
        // type throws ClassCastException.
        switch (tag) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.location = (RLSLocationModel) value;
                break;
            case 3:
                this.previewMediaId = (String) value;
                break;
            default:
                break;
        }
    }
}
