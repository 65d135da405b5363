/*
 * Department group activity card: code, icon media id, title, subtitle, card actions, start and
 * end timestamps, a cache expiry timestamp and a close event name. decode sets one field per tag
 * from 1 to 9.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DeptGroupActivityCardModel implements FieldDecoder {
    @FieldId(1)
    public String activityCode;
    @FieldId(2)
    public String iconMediaId;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String subTitle;
    @FieldId(5)
    public List<DeptGroupActivityCardActionModel> actions;
    /**
     * Timestamps are boxed Longs and stay null when absent. No ordering between start and end is
     * checked here.
     */
    @FieldId(6)
    public Long startTimestamp;
    @FieldId(7)
    public Long endTimestamp;
    @FieldId(8)
    public Long cacheExpireTimestamp;
    @FieldId(9)
    public String closeEventName;

    /**
     * Tag 5 is an unchecked list cast. Tags 6 to 8 need Long values and throw ClassCastException
     * for Integer input.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.activityCode = (String)value;
                break;
            case 2:
                this.iconMediaId = (String)value;
                break;
            case 3:
                this.title = (String)value;
                break;
            case 4:
                this.subTitle = (String)value;
                break;
            case 5:
                this.actions = (List<DeptGroupActivityCardActionModel>)value;
                break;
            case 6:
                this.startTimestamp = (Long)value;
                break;
            case 7:
                this.endTimestamp = (Long)value;
                break;
            case 8:
                this.cacheExpireTimestamp = (Long)value;
                break;
            case 9:
                this.closeEventName = (String)value;
        }
    }
}
