/*
 * Holds one switch value as a string, set from field position 1 when decoded;
 * NotificationSettingsModel carries it as its switches field.
 */
package com.alibaba.taurus.im.notification.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SettingsSwitchModel implements FieldDecoder {
    @FieldId(1)
    public String xpnOffConvVipMsgSwitch;

    @Override
    public void decode(int fieldPos, Object fieldValue) {
        switch (fieldPos) {
            case 1:
                xpnOffConvVipMsgSwitch = (String) fieldValue;
                break;
            default:
        }
    }
}
