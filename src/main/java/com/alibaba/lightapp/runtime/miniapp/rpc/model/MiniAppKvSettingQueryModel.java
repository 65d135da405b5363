/*
 * Holds query parameters naming a mini app, a setting name and the data version already held.
 * decode sets them field by field.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppKvSettingQueryModel implements FieldDecoder {
    @FieldId(1)
    public String miniAppId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Long dataVersion;

    @Override
    public void decode(int index, Object value) {
        // Each index equals its field's FieldId, and unknown indexes leave the object unchanged.
        switch (index) {
            case 1:
                this.miniAppId = (String) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.dataVersion = (Long) value;
                break;
        }
    }
}
