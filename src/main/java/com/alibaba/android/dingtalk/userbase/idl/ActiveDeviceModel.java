/*
 * Wraps a single secret string that decode sets for field number 1, leaving the object untouched
 * for any other number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ActiveDeviceModel implements FieldDecoder {
    @FieldId(1)
    public String secret;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.secret = (String)value;
                return;
            }
        }
    }
}
