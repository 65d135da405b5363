/*
 * Pairs a corpId string with a Long candidateUid. decode sets them for field numbers 1 and 2 and
 * leaves the object unchanged for any other index.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RecruitmentExchangeContactModel implements FieldDecoder {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public Long candidateUid;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.candidateUid = (Long) value;
                return;
            default:
                return;
        }
    }
}
