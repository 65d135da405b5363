/*
 * Request to pay one share of a group bill: the creator, the bill id and the share's item id (a
 * GroupBillItem's itemId), plus wua and sign, both held as strings.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class GroupBillPayRequestModel implements FieldDecoder {
    @FieldId(1)
    public Long creatorUid;
    @FieldId(2)
    public String groupBillId;
    @FieldId(3)
    public String itemId;
    @FieldId(4)
    public String wua;
    @FieldId(5)
    public String sign;

    @Override
    public void decode(int tag, Object value) {
        // decode mirrors the fields: numbers 1 to 5 in declaration order, with other numbers
        // ignored.
        switch (tag) {
            case 1:
                this.creatorUid = (Long) value;
                break;
            case 2:
                this.groupBillId = (String) value;
                break;
            case 3:
                this.itemId = (String) value;
                break;
            case 4:
                this.wua = (String) value;
                break;
            case 5:
                this.sign = (String) value;
                break;
            default:
                break;
        }
    }
}
