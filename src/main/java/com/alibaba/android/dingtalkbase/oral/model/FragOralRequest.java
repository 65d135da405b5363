package com.alibaba.android.dingtalkbase.oral.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One fragment of recorded voice (base64 text) of an oral evaluation, its sequence number and whether it is the last (1) or not (0).
 */
public final class FragOralRequest implements FieldDecoder {
    @FieldId(1)
    public String transactionId;

    @FieldId(2)
    public String voiceData;

    @FieldId(3)
    public String stickyInfo;

    @FieldId(4)
    public Integer isEnd;

    @FieldId(5)
    public Integer sequence;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                transactionId = (String) value;
                break;
            case 2:
                voiceData = (String) value;
                break;
            case 3:
                stickyInfo = (String) value;
                break;
            case 4:
                isEnd = (Integer) value;
                break;
            case 5:
                sequence = (Integer) value;
                break;
            default:
        }
    }
}
