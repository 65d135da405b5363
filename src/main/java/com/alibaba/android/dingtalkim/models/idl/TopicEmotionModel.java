/*
 * One emotion entry within a topic, holding its ids, media references, sort key and the id of its
 * topic. decode sets each of the eight fields by its number, and TopicDataModel.emotionResults
 * holds lists of these.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TopicEmotionModel implements FieldDecoder {
    @FieldId(1)
    public Long emotionId;
    @FieldId(2)
    public Long sort;
    @FieldId(3)
    public String source;
    @FieldId(4)
    public String authMediaId;
    @FieldId(5)
    public String authMediaCode;
    @FieldId(6)
    public String mediaId;
    @FieldId(7)
    public String name;
    @FieldId(8)
    public Long topicId;

    @Override
    public final void decode(int index, Object value) {
        // Each case casts to the field's exact type, so a value of another type, such as an
        // Integer for a Long field, throws ClassCastException.
        switch (index) {
            case 1:
                this.emotionId = (Long) value;
                return;
            case 2:
                this.sort = (Long) value;
                return;
            case 3:
                this.source = (String) value;
                return;
            case 4:
                this.authMediaId = (String) value;
                return;
            case 5:
                this.authMediaCode = (String) value;
                return;
            case 6:
                this.mediaId = (String) value;
                return;
            case 7:
                this.name = (String) value;
                return;
            case 8:
                this.topicId = (Long) value;
                return;
            default:
                return;
        }
    }
}
