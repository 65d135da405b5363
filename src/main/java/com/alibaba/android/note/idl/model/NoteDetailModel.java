/*
 * Holds the decoded detail of one note: its id, block content, color, source, timestamps, two
 * version numbers, pin state and an extension map. decode sets one field per call by its @FieldId,
 * so a partially sent note keeps null in every field it did not receive. Casts are strict: a Long
 * field given an Integer throws ClassCastException.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class NoteDetailModel implements FieldDecoder {
    @FieldId(1)
    public Long noteId;
    @FieldId(2)
    public NoteContentModel content;
    @FieldId(3)
    public Integer colorId;
    @FieldId(4)
    public String source;
    @FieldId(5)
    public String sourceId;
    @FieldId(6)
    public Long modifyAt;
    @FieldId(7)
    public Integer dataVersion;
    /**
     * stickied is an Integer here, while MemoDetailModel uses a Boolean isPinned.
     */
    @FieldId(8)
    public Integer stickied;
    @FieldId(9)
    public Map<String, String> extension;
    @FieldId(10)
    public Long displayTime;
    @FieldId(11)
    public Long createAt;
    /**
     * version is a Long with id 12, separate from the Integer dataVersion with id 7.
     */
    @FieldId(12)
    public Long version;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            noteId = (Long)fieldValue;
            break;
        case 2:
            content = (NoteContentModel)fieldValue;
            break;
        case 3:
            colorId = (Integer)fieldValue;
            break;
        case 4:
            source = (String)fieldValue;
            break;
        case 5:
            sourceId = (String)fieldValue;
            break;
        case 6:
            modifyAt = (Long)fieldValue;
            break;
        case 7:
            dataVersion = (Integer)fieldValue;
            break;
        case 8:
            stickied = (Integer)fieldValue;
            break;
        case 9:
            extension = (Map<String, String>)fieldValue;
            break;
        case 10:
            displayTime = (Long)fieldValue;
            break;
        case 11:
            createAt = (Long)fieldValue;
            break;
        case 12:
            version = (Long)fieldValue;
            break;
        }

    }
}
