/*
 * Wraps a list of SearchFriendModel entries together with totalCount, nextCursor, hasMore, logMap
 * and realQuerys; decode sets the field numbered by index, from 1 to 6, and leaves the object
 * unchanged for any other number.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class SearchFriendModelList implements FieldDecoder {
    @FieldId(1)
    public List<SearchFriendModel> friendModels;
    @FieldId(2)
    public Long totalCount;
    @FieldId(3)
    public String nextCursor;
    @FieldId(4)
    public Boolean hasMore;

    @FieldId(5)
    public String logMap;

    @FieldId(6)
    public List<String> realQuerys;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.friendModels = (List) value;
                break;
            case 2:
                // totalCount is a Long here, while OrgContactModelList uses an Integer, so field 2
                // must arrive as a Long or the cast throws ClassCastException.
                this.totalCount = (Long) value;
                break;
            case 3:
                this.nextCursor = (String) value;
                break;
            case 4:
                this.hasMore = (Boolean) value;
                break;
            case 5:
                this.logMap = (String) value;
                break;
            case 6:
                this.realQuerys = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
