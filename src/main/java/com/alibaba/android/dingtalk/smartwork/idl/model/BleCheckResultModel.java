/*
 * Decodes a device check result tag by tag into ids, major and minor numbers, retained bytes and
 * protocol details. Each instance is marked with check type 1 through the inherited checkType
 * field.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.CheckTypeHolder;
import taurus.FieldDecoder;

public class BleCheckResultModel extends CheckTypeHolder implements FieldDecoder {
    @FieldId(1)
    public Long deviceUid;
    @FieldId(2)
    public Long devId;
    @FieldId(3)
    public Integer devServiceId;
    @FieldId(4)
    public Integer major;
    @FieldId(5)
    public Integer minor;
    @FieldId(6)
    public byte[] retainData;
    @FieldId(8)
    public Integer protocolVersion;
    @FieldId(9)
    public String protocolModel;
    public String mac;

    /**
     * checkType is set in the constructor, so every instance carries 1 whether or not decode runs.
     */
    public BleCheckResultModel() {
        this.checkType = 1;
    }

    @Override
    public void decode(int tag, Object value) {
        // Each tag casts value to the field's type, so a Long sent for tag 3 would throw
        // ClassCastException.
        switch(tag) {
            case 1:
                this.deviceUid = (Long)value;
                break;
            case 2:
                this.devId = (Long)value;
                break;
            case 3:
                this.devServiceId = (Integer)value;
                break;
            case 4:
                this.major = (Integer)value;
                break;
            case 5:
                this.minor = (Integer)value;
                break;
            case 6:
                this.retainData = (byte[])value;
                break;
            // Tag 7 falls into the default branch and is dropped, matching the gap in the FieldId
            // numbers. mac has no FieldId, and decode never sets it.
            case 7:
            default:
                break;
            case 8:
                this.protocolVersion = (Integer)value;
                break;
            case 9:
                this.protocolModel = (String)value;
        }

    }
}
