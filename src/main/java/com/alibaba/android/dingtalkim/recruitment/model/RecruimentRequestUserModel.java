/*
 * Describes one user in a batch request; decode fills corpId, uid or version for field ids 1 to 3
 * and leaves every field unchanged for any other index.
 */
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
    public void decode(int index, Object value) {
        if (index == 1) {
            corpId = (String) value;
        } else if (index == 2) {
            uid = (Long) value;
        } else if (index == 3) {
            version = (String) value;
        }
    }

}
