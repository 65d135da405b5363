/*
 * Holds a title, a description, a list of HotTopicModel entries, a hasMore flag, a nextCursor
 * string and a managerUrl; decode sets each field by its @FieldId number from 1 to 6 and skips
 * unknown numbers.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class HotTopicResult implements FieldDecoder {
    @FieldId(1)
    public String itemTitle;
    @FieldId(6)
    public String managerUrl;
    @FieldId(3)
    public List<HotTopicModel> topicList;
    @FieldId(2)
    public String itemDesc;
    @FieldId(4)
    public Boolean hasMore;
    @FieldId(5)
    public String nextCursor;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.itemTitle = (String) value;
                return;
            case 2:
                this.itemDesc = (String) value;
                return;
            case 3:
                // This cast does not check element types; the list is stored as given, so its
                // entries must already be HotTopicModel objects.
                this.topicList = (List) value;
                return;
            case 4:
                this.hasMore = (Boolean) value;
                return;
            case 5:
                this.nextCursor = (String) value;
                return;
            case 6:
                this.managerUrl = (String) value;
                return;
            default:
                return;
        }
    }
}
