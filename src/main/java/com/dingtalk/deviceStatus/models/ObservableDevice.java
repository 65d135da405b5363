/*
 * Describes one observed device by a key, a result code and its per-platform DeviceStatus list,
 * filled in field by field through decode; Subscribe, UnSubscribe and Result all carry lists of
 * these.
 */
package com.dingtalk.deviceStatus.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * 设备数据源对象
 */
public final class ObservableDevice  implements FieldDecoder{
    /**
     * 返回码
     */
    @FieldId(1)
    public String resultCode;
    /**
     * 唯一key
     */
    @FieldId(2)
    public String key;
    /**
     * 设备在各个平台上的状态
     */
    @FieldId(3)
    public List<DeviceStatus> deviceStatuses;
    @Override
    public void decode(int i, Object o) {
        // An index outside 1 to 3 leaves every field unchanged.
        switch (i){
            case 1:
                resultCode = (String)o;
                break;
            case 2:
                key = (String)o;
                break;
            case 3:
                deviceStatuses = (List<DeviceStatus>)o;
                break;
        }
    }
}
