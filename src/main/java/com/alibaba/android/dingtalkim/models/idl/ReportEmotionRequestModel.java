/*
 * Request carrying a Long messageId and a picMd5 string. decode maps field number 1 to messageId
 * and 2 to picMd5 and ignores every other number.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ReportEmotionRequestModel implements FieldDecoder {
    @FieldId(1)
    public Long messageId;
    @FieldId(2)
    public String picMd5;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.messageId = (Long) value;
                return;
            case 2:
                this.picMd5 = (String) value;
                return;
            default:
                return;
        }
    }
}
