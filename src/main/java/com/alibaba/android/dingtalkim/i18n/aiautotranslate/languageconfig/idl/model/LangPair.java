/*
 * One source language and the target languages it can be translated into, filled by decode, where
 * each tag is the @FieldId of the field it sets.
 */
package com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class LangPair implements FieldDecoder {
    @FieldId(1)
    public String src;
    @FieldId(2)
    public List<String> targetList;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.src = (String) value;
                break;
            case 2:
                this.targetList = (List<String>) value;
                break;
            // Other tags are ignored.
            default:
                break;
        }
    }
}
