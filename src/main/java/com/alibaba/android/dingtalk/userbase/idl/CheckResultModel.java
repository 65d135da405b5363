package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CheckResultModel implements FieldDecoder {
    @FieldId(1)
    public Integer status;
    @FieldId(2)
    public String errorMessage;
    @FieldId(3)
    public GenericErrorModel genericErrorModel;

    @Override
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                this.status = (Integer)obj;
                return;
            }
            case 2: {
                this.errorMessage = (String)obj;
                return;
            }
            case 3: {
                // obj must already be a GenericErrorModel instance.
                this.genericErrorModel = (GenericErrorModel)obj;
                return;
            }
        }
    }
}
