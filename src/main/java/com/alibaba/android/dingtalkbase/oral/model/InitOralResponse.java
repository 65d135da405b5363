package com.alibaba.android.dingtalkbase.oral.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * The started oral evaluation: its transaction, the sticky info later fragments carry, and how many bytes a fragment sends.
 */
public final class InitOralResponse implements FieldDecoder {
    @FieldId(1)
    public String transactionId;

    @FieldId(2)
    public String stickyInfo;

    @FieldId(3)
    public Integer sendBytes;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                transactionId = (String) value;
                break;
            case 2:
                stickyInfo = (String) value;
                break;
            case 3:
                sendBytes = (Integer) value;
                break;
            default:
        }
    }
}
