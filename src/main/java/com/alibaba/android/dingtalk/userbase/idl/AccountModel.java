/*
 * Holds two string fields set by decode: field number 1 goes to accountType and 2 to
 * createFromOrgCorpId, and any other number is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AccountModel implements FieldDecoder {
    /**
     * 注册账号类型
     */
    @FieldId(1)
    public String accountType;
    /**
     * 注册来源企业
     */
    @FieldId(2)
    public String createFromOrgCorpId;

    @Override
    public void decode(int index, Object value) {
        // A non-String value throws ClassCastException, while null simply clears the field.
        switch (index) {
            case 1: {
                this.accountType = (String)value;
                return;
            }
            case 2: {
                this.createFromOrgCorpId = (String)value;
                return;
            }
        }
    }
}
