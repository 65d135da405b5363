package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayLoginConfirmModel implements FieldDecoder {
    @FieldId(1)
    public String alipayToken;
    @FieldId(2)
    public String mobile;
    @FieldId(3)
    public String pwd;

    @Override
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                this.alipayToken = (String)obj;
                return;
            }
            case 2: {
                this.mobile = (String)obj;
                return;
            }
            case 3: {
                this.pwd = (String)obj;
                return;
            }
        }
    }
}
