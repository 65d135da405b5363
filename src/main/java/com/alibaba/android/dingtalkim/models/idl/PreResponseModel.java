package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * IDL model of the answer to a speech translation pre-request: the transaction to send the audio
 * under, the sticky routing info and how many bytes to send.
 */
public final class PreResponseModel implements FieldDecoder {

    @FieldId(1)
    public String transactionId;

    @FieldId(2)
    public String stickyInfo;

    @FieldId(3)
    public Integer sendBytes;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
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
                break;
        }
    }
}
