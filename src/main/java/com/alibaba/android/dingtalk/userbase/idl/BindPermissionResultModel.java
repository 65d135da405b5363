/*
 * Reports whether a binding already exists through hasBinded, together with a nested
 * BindDeviceModel; decode assigns them for field numbers 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BindPermissionResultModel implements FieldDecoder {
    /**
     * 是否已经绑定过
     */
    @FieldId(1)
    public Boolean hasBinded;
    @FieldId(2)
    public BindDeviceModel bindDeviceModel;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.hasBinded = (Boolean)value;
                return;
            }
            case 2: {
                // The nested model is stored as passed; this method does not decode it any
                // further.
                this.bindDeviceModel = (BindDeviceModel)value;
                return;
            }
        }
    }
}
