/*
 * Pairs an orgid with a list of DeviceModel entries, both assigned through decode by field numbers
 * 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ListDeviceModel implements FieldDecoder {
    @FieldId(2)
    public List<DeviceModel> devices;
    @FieldId(1)
    public Long orgid;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.orgid = (Long) value;
                break;
            case 2:
                // Unchecked cast: the list is stored as received, without checking its elements.
                this.devices = (List<DeviceModel>) value;
                break;
        }
    }
}
