/*
 * A language code with its display texts, one per locale, filled by decode from tags matching the
 * @FieldId numbers.
 */
package com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class LangText implements FieldDecoder {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public List<Text> textList;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.code = (String) value;
                break;
            case 2:
                this.textList = (List<Text>) value;
                break;
            // Unknown tags leave the fields as they were.
            default:
                break;
        }
    }
}
