package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One payer's share of a group bill: the item id (as GroupBillPayRequestModel names it when paying),
 * the payer and the amount, held as a String like the bill's total.
 */
public final class GroupBillItem implements FieldDecoder {
    @FieldId(1)
    public String itemId;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String amount;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.itemId = (String) value;
                break;
            case 2:
                this.uid = (Long) value;
                break;
            case 3:
                this.amount = (String) value;
                break;
            default:
                break;
        }
    }
}
