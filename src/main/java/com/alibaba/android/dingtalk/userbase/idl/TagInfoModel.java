/*
 * Fills a tag from the wire codec, which calls decode once per field: field 1 becomes tagCode and
 * field 2 becomes tagName.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

/**
 * A tag put on an organisation or employee, named by its code.
 */
public final class TagInfoModel implements FieldDecoder, Serializable {
    @FieldId(1)
    public String tagCode;
    @FieldId(2)
    public String tagName;

    @Override
    public void decode(int index, Object value) {
        // Any other field number matches no case and is dropped, so both fields keep their values.
        switch (index) {
            case 1: {
                this.tagCode = (String) value;
                return;
            }
            case 2: {
                this.tagName = (String) value;
                return;
            }
        }
    }
}
