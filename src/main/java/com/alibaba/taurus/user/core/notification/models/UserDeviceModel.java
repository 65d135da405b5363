/*
 * Describes a user's device for push delivery: channel token, operating system code, package name,
 * device id, PushKit token and umid token, each decoded from the value whose id matches its
 * FieldId.
 */
package com.alibaba.taurus.user.core.notification.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UserDeviceModel implements FieldDecoder {
    /**
     * 推送通道token
     */
    @FieldId(1)
    public String deviceToken;
    /**
     * 操作系统
     */
    @FieldId(2)
    public Integer system;
    /**
     * 包名
     */
    @FieldId(3)
    public String packageName;
    /**
     * 设备唯一id
     */
    @FieldId(4)
    public String deviceId;
    /**
     * PushKit 推送的token
     */
    @FieldId(5)
    public String pushkitToken;
    /**
     * umid token
     */
    @FieldId(6)
    public String umidToken;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        // Ids 1 to 6 map in declaration order; any other id is skipped, and a value of the wrong
        // type throws ClassCastException.
        switch (fieldId) {
            case 1:
                deviceToken = (String) fieldValue;
                break;
            case 2:
                // The system code is kept boxed, so it stays null until id 2 arrives.
                system = (Integer) fieldValue;
                break;
            case 3:
                packageName = (String) fieldValue;
                break;
            case 4:
                deviceId = (String) fieldValue;
                break;
            case 5:
                pushkitToken = (String) fieldValue;
                break;
            case 6:
                umidToken = (String) fieldValue;
                break;
        }
    }
}
