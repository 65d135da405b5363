package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class OrgContactModelList implements FieldDecoder {
    @FieldId(1)
    public List<OrgContactModel> orgContactModelList;
    /**
     * This is an Integer, while SearchFriendModelList.totalCount is a Long; a value of the other
     * boxed type throws ClassCastException.
     */
    @FieldId(2)
    public Integer totalCount;
    @FieldId(3)
    public String nextCursor;
    @FieldId(4)
    public Boolean hasMore;
    @FieldId(5)
    public String logMap;
    @FieldId(6)
    public List<String> realQuerys;
    @FieldId(7)
    public String showText;
    @FieldId(8)
    public String moreInput;
    @FieldId(9)
    public SearchTipsModel searchTipsModel;

    @Override
    public void decode(int i, Object obj) {
        // Unknown ids are ignored.
        switch (i) {
            case 1:
                this.orgContactModelList = (List) obj;
                return;
            case 2:
                this.totalCount = (Integer) obj;
                return;
            case 3:
                this.nextCursor = (String) obj;
                return;
            case 4:
                this.hasMore = (Boolean) obj;
                return;
            case 5:
                this.logMap = (String) obj;
                return;
            case 6:
                this.realQuerys = (List) obj;
                return;
            case 7:
                this.showText = (String) obj;
                return;
            case 8:
                this.moreInput = (String) obj;
                return;
            case 9:
                // The value must already be a decoded SearchTipsModel when passed in; any other
                // type fails the cast.
                this.searchTipsModel = (SearchTipsModel) obj;
                return;
            default:
                return;
        }
    }
}
