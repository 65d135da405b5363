/*
 * Carries one page of FriendModel entries together with a cursor and a hasMore flag, filled field
 * by field through decode in the same way as FriendModel.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FriendModelList implements FieldDecoder {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long cursor;
    @FieldId(1)
    public List<FriendModel> friendList;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Unknown numbers are ignored. Decoding the same number twice keeps the later value.
        switch(fieldNumber) {
            case 1:
                this.friendList = (List<FriendModel>) value;
                break;
            case 2:
                this.cursor = (Long) value;
                break;
            case 3:
                this.hasMore = (Boolean) value;
                break;
        }
    }
}
