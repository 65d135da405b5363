package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ActiveDeviceModel implements FieldDecoder {
    @FieldId(1)
    public String secret;

    @Override
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                this.secret = (String)obj;
                return;
            }
        }
    }
}
