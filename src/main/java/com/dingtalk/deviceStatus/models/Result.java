/*
 * Carries the reply to a subscribe or unsubscribe call: a result code, the observed devices and an
 * expiry time, each set by decode from the index matching its FieldId.
 */
package com.dingtalk.deviceStatus.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class Result implements FieldDecoder {
    @FieldId(1)
    public String resultCode;

    @FieldId(2)
    public List<ObservableDevice> observableDevices;
    /**
     * 过期时间
     */
    @FieldId(3)
    public Long expiredTime;
    @Override
    public void decode(int i, Object o) {
        // Unknown indexes are skipped.
        switch (i){
            case 1:
                resultCode = (String)o;
                break;
            case 2:
                observableDevices = (List<ObservableDevice>)o;
                break;
            case 3:
                expiredTime = (Long)o;
                break;
        }
    }
}
