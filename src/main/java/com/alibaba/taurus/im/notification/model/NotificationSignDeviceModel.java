/*
 * Holds six device registration fields that FieldDecoder fills by position, each matching its
 * @FieldId number.
 */
package com.alibaba.taurus.im.notification.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class NotificationSignDeviceModel implements FieldDecoder {
    @FieldId(1)
    public String deviceToken;
    /**
     * Boxed Integer, so it stays null when position 2 is never decoded.
     */
    @FieldId(2)
    public Integer system;
    @FieldId(3)
    public String packageName;
    @FieldId(4)
    public String deviceId;
    @FieldId(5)
    public String pushkitToken;
    @FieldId(6)
    public String umidToken;

    @Override
    public void decode(int fieldPos, Object fieldValue) {
        // Each case casts to the field's declared type, so a value of another type throws
        // ClassCastException; unknown positions change nothing and leave fields null.
        switch (fieldPos) {
            case 1:
                deviceToken = (String) fieldValue;
                break;
            case 2:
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
            default:
                break;
        }
    }
}
