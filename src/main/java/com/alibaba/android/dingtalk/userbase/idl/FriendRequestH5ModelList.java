/*
 * Holds one page of FriendRequestModel entries with cursor and hasMore, plus the caller's own
 * UserProfileModel in field 4. All four are assigned through decode by number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FriendRequestH5ModelList implements FieldDecoder {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long cursor;
    @FieldId(1)
    public List<FriendRequestModel> friendList;
    @FieldId(4)
    public UserProfileModel selfProfileModel;

    @Override
    public void decode(int fieldNumber, Object value) {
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
                this.selfProfileModel = (UserProfileModel) value;
                break;
        }
    }
}
