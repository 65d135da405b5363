/*
 * Wraps a list of OrgContactModel contacts together with totalCount, nextCursor, hasMore, logMap,
 * realQuerys, showText, moreInput and a SearchTipsModel. decode sets one field for each @FieldId
 * number from 1 to 9 and ignores any other number, so fields that are never decoded stay null.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class OrgContactModelList implements FieldDecoder {
    @FieldId(1)
    public List<OrgContactModel> orgContactModelList;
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
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.orgContactModelList = (List) value;
                return;
            case 2:
                this.totalCount = (Integer) value;
                return;
            case 3:
                this.nextCursor = (String) value;
                return;
            case 4:
                this.hasMore = (Boolean) value;
                return;
            case 5:
                this.logMap = (String) value;
                return;
            case 6:
                // Both list casts, for fields 1 and 6, are raw, so element types are not checked
                // when the lists are stored.
                this.realQuerys = (List) value;
                return;
            case 7:
                this.showText = (String) value;
                return;
            case 8:
                this.moreInput = (String) value;
                return;
            case 9:
                // Field 9 must already be a SearchTipsModel object, not its separate fields; any
                // other type throws ClassCastException.
                this.searchTipsModel = (SearchTipsModel) value;
                return;
            default:
                return;
        }
    }
}
