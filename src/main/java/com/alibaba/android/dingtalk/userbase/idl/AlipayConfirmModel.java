package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayConfirmModel implements FieldDecoder {
    @FieldId(1)
    public String alipayToken;
    @FieldId(2)
    public String mobile;
    @FieldId(3)
    public Integer status;
    @FieldId(4)
    public String confirmMsg;
    @FieldId(5)
    public String avatar;
    @FieldId(6)
    public String nick;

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
                // status is a boxed Integer and may stay null, so check it before unboxing.
                this.status = (Integer)obj;
                return;
            }
            case 4: {
                this.confirmMsg = (String)obj;
                return;
            }
            case 5: {
                this.avatar = (String)obj;
                return;
            }
            case 6: {
                this.nick = (String)obj;
                return;
            }
        }
    }
}
