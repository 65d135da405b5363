package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Holds two Boolean flags, isCustomer at index 1 and crmEnabled at index 2. Either stays null
 * until decode delivers it, so a missing flag must be handled apart from false.
 */
public class MixCrmCustomerModel implements FieldDecoder {
    @FieldId(2)
    public Boolean crmEnabled;
    @FieldId(1)
    public Boolean isCustomer;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.isCustomer = (Boolean) value;
        } else if (index == 2) {
            this.crmEnabled = (Boolean) value;
        }
    }
}
