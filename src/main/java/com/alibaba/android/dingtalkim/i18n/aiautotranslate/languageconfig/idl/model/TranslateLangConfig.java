package com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Languages the translation service supports: the config version, each source language with its
 * targets, and the display texts of each language code.
 */
public class TranslateLangConfig implements FieldDecoder {
    @FieldId(1)
    public Integer langConfigVersion;
    @FieldId(2)
    public List<LangPair> langPairs;
    @FieldId(3)
    public List<LangText> langTexts;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.langConfigVersion = (Integer) value;
                break;
            case 2:
                this.langPairs = (List<LangPair>) value;
                break;
            case 3:
                this.langTexts = (List<LangText>) value;
                break;
            default:
                break;
        }
    }
}
