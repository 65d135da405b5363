/*
 * Carries the parameters of a resume query: currentUid, uid, mobile, staffId and uidCipher, each
 * set by decode from indexes 1 to 5.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class QueryUserResumeReqModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public Long currentUid;

    @FieldId(2)
    public Long uid;

    @FieldId(3)
    public String mobile;

    @FieldId(4)
    public String staffId;

    @FieldId(5)
    public String uidCipher;

    @Override
    public void decode(int index, Object value) {
        // Although this is a request, it still implements FieldDecoder, so it is filled from
        // indexed values the same way as the response models.
        switch (index) {
            case 1:
                currentUid = (Long) value;
                break;
            case 2:
                uid = (Long) value;
                break;
            case 3:
                mobile = (String) value;
                break;
            case 4:
                staffId = (String) value;
                break;
            case 5:
                uidCipher = (String) value;
                break;
            default:
                break;
        }
    }
}
