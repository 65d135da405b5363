/*
 * Request for checking a join-group audit, carrying a conversation id and the applicant and
 * inviter ids, filled by tag through decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CheckAuditJoinGroupReqModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public Long applicant;
    @FieldId(3)
    public Long inviter;

    /**
     * Tags 1 to 3 cast the value to their field's type, so a mismatched value throws
     * ClassCastException. Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cid = (String)value;
                break;
            case 2:
                this.applicant = (Long)value;
                break;
            case 3:
                this.inviter = (Long)value;
        }
    }
}
