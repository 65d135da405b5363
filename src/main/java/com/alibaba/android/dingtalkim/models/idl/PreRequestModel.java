package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Opens a real-time speech translation: the business it serves, whether it is the first of its
 * kind, the audio's sample rate and input format, and the conversation.
 */
public final class PreRequestModel implements FieldDecoder {
    @FieldId(1)
    public String bizId;
    @FieldId(2)
    public String bizType;
    @FieldId(3)
    public Boolean isFirst;
    @FieldId(4)
    public Integer sampleRate;
    @FieldId(5)
    public Integer inputFormat;
    @FieldId(6)
    public String cid;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.bizId = (String) value;
                break;
            case 2:
                this.bizType = (String) value;
                break;
            case 3:
                this.isFirst = (Boolean) value;
                break;
            case 4:
                this.sampleRate = (Integer) value;
                break;
            case 5:
                this.inputFormat = (Integer) value;
                break;
            case 6:
                this.cid = (String) value;
                break;
            default:
                break;
        }
    }
}
