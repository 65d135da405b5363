/*
 * Holds the fields of a device-unbind request and fills them from decoded values keyed by field
 * id. decode casts each value to its field's type, so a value of another type under a known id
 * throws ClassCastException, while unknown ids are ignored.
 */
package com.alibaba.laiwang.alive.idl.xpn.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UnbindDeviceModel implements FieldDecoder {
    /** 设备Token */
    @FieldId(value = 1)
    public String deviceToken;
    /** 系统类型 */
    @FieldId(value = 2)
    public Integer system;
    /** 包名 */
    @FieldId(value = 3)
    public String packageName;
    /** 设备id */
    @FieldId(value = 4)
    public String deviceId;
    @FieldId(value = 5)
    public String umidToken;
    @FieldId(value = 6)
    public String utdid;

    @Override
    public void decode(int fieldId, Object value) {
        // The case numbers must match the @FieldId values above. Ids 1 to 6 each map to exactly
        // one field, and a repeated id overwrites the earlier value.
        switch (fieldId) {
            case 1:
                this.deviceToken = (String)value;
                break;
            case 2:
                this.system = (Integer)value;
                break;
            case 3:
                this.packageName = (String)value;
                break;
            case 4:
                this.deviceId = (String)value;
                break;
            case 5:
                this.umidToken = (String)value;
                break;
            case 6:
                this.utdid = (String)value;
                break;
        }

    }
}
