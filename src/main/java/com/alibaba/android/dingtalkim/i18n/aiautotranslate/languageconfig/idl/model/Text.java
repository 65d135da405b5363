/*
 * A language's display text in one locale; decode sets each field from the tag equal to its
 * @FieldId and ignores any other tag.
 */
package com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class Text implements FieldDecoder {
    @FieldId(1)
    public String locale;
    @FieldId(2)
    public String text;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.locale = (String) value;
                break;
            case 2:
                this.text = (String) value;
                break;
            default:
                break;
        }
    }
}
