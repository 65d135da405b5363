package com.alibaba.android.dingtalkim.recruitment.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RecruimentRequestUserModel implements FieldDecoder {

    // 企业ID
    @FieldId(1)
    public String corpId;

    // 用户Id
    @FieldId(2)
    public Long uid;

    // 版本
    @FieldId(3)
    public String version;


    @Override
    public void decode(int i, Object codeObj) {
        if (i == 1) {
            corpId = (String) codeObj;
        } else if (i == 2) {
            uid = (Long) codeObj;
        } else if (i == 3) {
            version = (String) codeObj;
        }
    }

}
