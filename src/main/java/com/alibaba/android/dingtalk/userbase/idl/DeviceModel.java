package com.alibaba.android.dingtalk.userbase.idl;

import taurus.FieldDecoder;

/**
 * A device of the organisation device list, as the user service sends it.
 * The app reads none of its fields yet, so every field the codec hands in is skipped.
 */
public final class DeviceModel implements FieldDecoder {

    @Override
    public void decode(int fieldId, Object value) {
    }
}
