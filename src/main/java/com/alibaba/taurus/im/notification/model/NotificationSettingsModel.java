/*
 * Decoded settings message with a single field: position 1 holds a SettingsSwitchModel, which
 * decode casts and assigns, ignoring any other position.
 */
package com.alibaba.taurus.im.notification.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class NotificationSettingsModel implements FieldDecoder {
    @FieldId(1)
    public SettingsSwitchModel switches;

    @Override
    public void decode(int fieldPos, Object fieldValue) {
        switch (fieldPos) {
            case 1:
                switches = (SettingsSwitchModel) fieldValue;
                break;
            default:
        }
    }
}
