/*
 * Holds one memo's decoded fields. A decoder calls decode once per field with its @FieldId number
 * and value, and the switch casts the value to that field's type. Fields that are never delivered
 * stay null, unknown ids are ignored, and a value of the wrong type throws ClassCastException.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class MemoDetailModel implements FieldDecoder {
    @FieldId(1)
    public String memoKey;
    @FieldId(2)
    public Boolean isPinned;
    @FieldId(3)
    public Long themeId;
    @FieldId(4)
    public String digestContent;
    @FieldId(5)
    public String docKey;
    @FieldId(6)
    public Map<String, String> extension;
    @FieldId(7)
    public Long gmtCreate;
    @FieldId(8)
    public Long gmtModified;
    /**
     * Generics are erased, so this cast does not check the list's elements; a wrong element type
     * fails only when an element is read.
     */
    @FieldId(9)
    public List<TagDetailModel> tagList;
    /**
     * status and source must arrive as enum objects, not integer codes; the cast does not call
     * MemoStatus.get or CreateSource.get.
     */
    @FieldId(10)
    public MemoStatus status;
    @FieldId(11)
    public CreateSource source;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            memoKey = (String)fieldValue;
            break;
        case 2:
            isPinned = (Boolean)fieldValue;
            break;
        case 3:
            themeId = (Long)fieldValue;
            break;
        case 4:
            digestContent = (String)fieldValue;
            break;
        case 5:
            docKey = (String)fieldValue;
            break;
        case 6:
            extension = (Map<String, String>)fieldValue;
            break;
        case 7:
            gmtCreate = (Long)fieldValue;
            break;
        case 8:
            gmtModified = (Long)fieldValue;
            break;
        case 9:
            tagList = (List<TagDetailModel>)fieldValue;
            break;
        case 10:
            status = (MemoStatus)fieldValue;
            break;
        case 11:
            source = (CreateSource)fieldValue;
            break;
        }

    }
}
