/*
 * Response of SdkPayService.queryVerifyIdentityInfo; decode sets showEntry, entryText and entryUrl
 * from indexes 1 to 3. showEntry is a boxed Boolean and stays null if index 1 never arrives.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class VerifyIdentityQueryResponse implements FieldDecoder {
    @FieldId(1)
    public Boolean showEntry;
    @FieldId(2)
    public String entryText;
    @FieldId(3)
    public String entryUrl;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                showEntry = (Boolean) value;
                break;
            case 2:
                entryText = (String) value;
                break;
            case 3:
                entryUrl = (String) value;
                break;
        }
    }
}
