/*
 * Group bill data: bill id, total amount as text, type, an averaging flag, conversation id,
 * remark, ding flags and per-item entries. decode assigns one field per tag from 1 to 9.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CreateGroupBillModel implements FieldDecoder {
    @FieldId(1)
    public String groupBillId;
    /**
     * Kept as the received String; this class never parses or rounds it.
     */
    @FieldId(2)
    public String totalAmount;
    @FieldId(3)
    public Integer type;
    /**
     * An Integer flag rather than a Boolean, so readers compare values. It stays null when tag 4
     * never arrives.
     */
    @FieldId(4)
    public Integer isAverageAmount;
    @FieldId(5)
    public String cid;
    @FieldId(6)
    public String remark;
    @FieldId(7)
    public Integer hasDing;
    @FieldId(8)
    public Integer dingType;
    @FieldId(9)
    public List<GroupBillItem> groupBillItem;

    /**
     * Tags follow field declaration order. Tag 9 is an unchecked list cast, and unknown tags fall
     * into an empty default.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.groupBillId = (String)value;
                break;
            case 2:
                this.totalAmount = (String)value;
                break;
            case 3:
                this.type = (Integer)value;
                break;
            case 4:
                this.isAverageAmount = (Integer)value;
                break;
            case 5:
                this.cid = (String)value;
                break;
            case 6:
                this.remark = (String)value;
                break;
            case 7:
                this.hasDing = (Integer)value;
                break;
            case 8:
                this.dingType = (Integer)value;
                break;
            case 9:
                this.groupBillItem = (List<GroupBillItem>)value;
                break;
            default:
        }
    }

    public CreateGroupBillModel() {
    }
}
