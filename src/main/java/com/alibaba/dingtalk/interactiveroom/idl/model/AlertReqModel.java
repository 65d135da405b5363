/*
 * A request that names a room by entity id and room id, plus two further strings, each filled by
 * decode from its field id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlertReqModel implements FieldDecoder {
    /**
     * Fields are declared out of id order; decode matches on the FieldId number, so any
     * renumbering must change the annotation and the branch together.
     */
    @FieldId(3)
    public String apnBiz;
    @FieldId(4)
    public String rpcUuid;
    @FieldId(1)
    public String roomEntityId;
    @FieldId(2)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomEntityId = (String) value;
        } else if (fieldId == 2) {
            this.roomId = (String) value;
        } else if (fieldId == 3) {
            this.apnBiz = (String) value;
        } else if (fieldId == 4) {
            this.rpcUuid = (String) value;
        }
    }
}
