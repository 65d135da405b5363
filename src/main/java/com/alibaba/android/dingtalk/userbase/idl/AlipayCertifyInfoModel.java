/*
 * Holds a certification flag plus two strings, each filled by decode from its field number. Unlike
 * most sibling models, the cases end with break rather than return, with the same effect.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class AlipayCertifyInfoModel implements FieldDecoder {
    @FieldId(1)
    public Boolean isCertified;

    @FieldId(2)
    public String certNo;// 证件号

    @FieldId(3)
    public String certName;// 真实姓名

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                isCertified = (Boolean) value;
                break;
            }
            case 2: {
                certNo = (String) value;
                break;
            }
            case 3: {
                certName = (String) value;
                break;
            }
        }
    }
}
