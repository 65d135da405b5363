/*
 * One name/value pair inside ClassTeacherVOModel.extJsonList. decode stores tag 1 in itemName and
 * tag 2 in itemValue, and ignores any other tag.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class IndustryExtPropertyVOModel implements FieldDecoder {

    @FieldId(1)
    public String itemName;

    @FieldId(2)
    public String itemValue;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1: {
                itemName = (java.lang.String) value;
                break;
            }
            case 2: {
                itemValue = (java.lang.String) value;
                break;
            }

        }
    }
}
