/*
 * Default emotion entry: id, name and a map of names, media id, display type, file extension, a
 * linked dynamic emotion id and a skin list. decode sets one field per tag from 1 to 8.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class DefaultEmotionModel implements FieldDecoder {
    @FieldId(1)
    public String emotionId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Map<String, String> nameMap;
    @FieldId(4)
    public String mediaId;
    /**
     * Boxed display type, null when tag 5 is absent, so it must be null-checked before unboxing.
     */
    @FieldId(5)
    public Integer showType;
    @FieldId(6)
    public String fileExtension;
    @FieldId(7)
    public String dynamicEmotionId;
    @FieldId(8)
    public List<String> skinList;

    /**
     * Tags follow declaration order. Tags 3 and 8 are unchecked generic casts whose element types
     * fail only when read. Unknown tags fall into an empty default.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.emotionId = (String)value;
                break;
            case 2:
                this.name = (String)value;
                break;
            case 3:
                this.nameMap = (Map<String, String>)value;
                break;
            case 4:
                this.mediaId = (String)value;
                break;
            case 5:
                this.showType = (Integer)value;
                break;
            case 6:
                this.fileExtension = (String)value;
                break;
            case 7:
                this.dynamicEmotionId = (String)value;
                break;
            case 8:
                this.skinList = (List<String>)value;
                break;
            default:
        }
    }
}
