/*
 * One topic's decoded data: ids, version, a paging cursor with a hasMore flag, status, sort key,
 * name, activity details and its list of TopicEmotionModel entries. TopicResultModel holds a list
 * of these. decode sets each field by its number and ignores other numbers.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class TopicDataModel implements FieldDecoder {
    @FieldId(1)
    public Long topicId;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public List<TopicEmotionModel> emotionResults;
    @FieldId(4)
    public Long cursor;
    @FieldId(5)
    public Integer status;
    @FieldId(6)
    public Long sort;
    @FieldId(7)
    public Boolean hasMore;
    @FieldId(8)
    public String name;
    /**
     * activityType is a primitive int, so it reads 0 until field 9 is decoded, unlike the boxed
     * fields, which read null.
     */
    @FieldId(9)
    public int activityType;
    @FieldId(10)
    public String activityComment;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.topicId = (Long) value;
                return;
            case 2:
                this.version = (Long) value;
                return;
            case 3:
                this.emotionResults = (List) value;
                return;
            case 4:
                this.cursor = (Long) value;
                return;
            case 5:
                this.status = (Integer) value;
                return;
            case 6:
                this.sort = (Long) value;
                return;
            case 7:
                this.hasMore = (Boolean) value;
                return;
            case 8:
                this.name = (String) value;
                return;
            case 9:
                // Unboxing throws NullPointerException if field 9 arrives as null, since an int
                // cannot hold null.
                this.activityType = ((Integer) value).intValue();
                return;
            case 10:
                this.activityComment = (String) value;
                return;
            default:
                return;
        }
    }
}
