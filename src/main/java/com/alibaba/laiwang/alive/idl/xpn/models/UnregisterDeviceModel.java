/*
 * Carries only the device token for an unregister request; decode sets it for field id 1 and skips
 * every other id.
 */
package com.alibaba.laiwang.alive.idl.xpn.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UnregisterDeviceModel implements FieldDecoder {
    /** 设备Token */
    @FieldId(value = 1)
    public String deviceToken;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.deviceToken = (String)value;
                break;
        }
    }
}
