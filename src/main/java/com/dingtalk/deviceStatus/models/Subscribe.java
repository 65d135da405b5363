/*
 * Request body for subscribing to device status, holding the devices to observe; decode sets the
 * list only for index 1 and ignores any other.
 */
package com.dingtalk.deviceStatus.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class Subscribe implements FieldDecoder {
    /**
     * 设备订阅数组
     */
    @FieldId(1)
    public List<ObservableDevice> observableDevices;

    @Override
    public void decode(int i, Object o) {
        switch (i){
            case 1:
                observableDevices = (List<ObservableDevice>)o;
                break;
        }
    }
}
