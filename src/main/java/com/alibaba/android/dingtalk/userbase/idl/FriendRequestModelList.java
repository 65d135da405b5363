/*
 * Holds one page of FriendRequestModel entries with cursor and hasMore, plus a few page-level
 * values: a recommend flag, a pending count and two values prefixed exColleague. Every field is
 * assigned through decode by its number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FriendRequestModelList implements FieldDecoder {
    @FieldId(7)
    public String exColleagueOrgName;
    /**
     * Boxed Integer, so null means field 6 was never decoded, as opposed to a decoded 0.
     */
    @FieldId(6)
    public Integer exColleagueInvalidDay;
    /**
     * Also boxed; code reading this must handle null before unboxing, or it will throw
     * NullPointerException.
     */
    @FieldId(5)
    public Integer pendingCount;
    @FieldId(4)
    public Boolean isFriendRecommendOpen;
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long cursor;
    @FieldId(1)
    public List<FriendRequestModel> friendList;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers 1 to 7 each set one field. Any other number is ignored, and a repeated number
        // overwrites the earlier value.
        switch(fieldNumber) {
            case 1:
                this.friendList = (List<FriendRequestModel>) value;
                break;
            case 2:
                this.cursor = (Long) value;
                break;
            case 3:
                this.hasMore = (Boolean) value;
                break;
            case 4:
                this.isFriendRecommendOpen = (Boolean) value;
                break;
            case 5:
                this.pendingCount = (Integer) value;
                break;
            case 6:
                this.exColleagueInvalidDay = (Integer) value;
                break;
            case 7:
                this.exColleagueOrgName = (String) value;
                break;
        }
    }
}
