/*
 * Request body for ending a device status subscription, with the same single list of devices as
 * Subscribe; decode fills it only for index 1.
 */
package com.dingtalk.deviceStatus.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class UnSubscribe implements FieldDecoder {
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
