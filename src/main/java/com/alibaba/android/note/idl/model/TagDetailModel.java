/*
 * Describes a memo tag as listed in MemoDetailModel.tagList: its key, content, extra info string
 * and memo count. decode sets them by field ids 1 to 4 and ignores others.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TagDetailModel implements FieldDecoder {
    @FieldId(1)
    public String tagKey;
    @FieldId(2)
    public String content;
    @FieldId(3)
    public String tagInfo;
    /**
     * Stays null, not 0, when the count is never sent.
     */
    @FieldId(4)
    public Integer memoCount;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            tagKey = (String)fieldValue;
            break;
        case 2:
            content = (String)fieldValue;
            break;
        case 3:
            tagInfo = (String)fieldValue;
            break;
        case 4:
            memoCount = (Integer)fieldValue;
            break;
        }

    }
}
