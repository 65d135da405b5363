/*
 * Decoded guide to chatting with emotions: two lists of media ids, a guide text, a topic id for
 * more emotions, and an action title with its URL. decode fills these from fields 1 to 6 in that
 * order.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class GuideChatEmotionModel implements FieldDecoder {
    @FieldId(1)
    public List<String> previewMediaIds;
    @FieldId(2)
    public List<String> mediaIds;
    @FieldId(3)
    public String guideDoc;
    @FieldId(4)
    public String moreEmotionTopicId;
    @FieldId(5)
    public String actionTitle;
    @FieldId(6)
    public String actionUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // Both list casts are unchecked, so a list with another element type is only
                // caught when an element is read as a String.
                this.previewMediaIds = (List<String>) value;
                break;
            case 2:
                this.mediaIds = (List<String>) value;
                break;
            case 3:
                this.guideDoc = (String) value;
                break;
            case 4:
                this.moreEmotionTopicId = (String) value;
                break;
            case 5:
                this.actionTitle = (String) value;
                break;
            case 6:
                this.actionUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
