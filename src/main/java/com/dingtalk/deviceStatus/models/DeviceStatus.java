/*
 * Holds one platform's device status as decoded from a message: the decoder hands each value in by
 * its index, and decode stores it into the field whose FieldId matches.
 */
package com.dingtalk.deviceStatus.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 设备状态
 */
public final class DeviceStatus implements FieldDecoder{
    /**
     * 设备平台
     */
    @FieldId(1)
    public String platform;
    /**
     * 平台状态
     */
    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public Long version;


    @Override
    public void decode(int i, Object o) {
        switch (i){
            case 1:
                platform = (String)o;
                break;
            case 2:
                status = (Integer)o;
                break;
            case 3:
                version = (Long)o;
                break;
        }
    }
}
