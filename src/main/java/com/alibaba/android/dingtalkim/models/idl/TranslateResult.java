/*
 * Translation answer holding result text, from and to languages, provider name and URL, a
 * rateThisTranslation string and a nested TranslateLangConfig. decode sets these by field numbers
 * 1 to 7.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkim.i18n.aiautotranslate.languageconfig.idl.model.TranslateLangConfig;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TranslateResult implements FieldDecoder {
    @FieldId(1)
    public String result;
    @FieldId(2)
    public String from;
    @FieldId(3)
    public String to;
    @FieldId(4)
    public String provider;
    @FieldId(5)
    public String providerUrl;
    @FieldId(6)
    public String rateThisTranslation;
    /**
     * Field 7 is a nested object rather than a plain value.
     */
    @FieldId(7)
    public TranslateLangConfig translateLangConfig;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.result = (String) value;
                return;
            case 2:
                this.from = (String) value;
                return;
            case 3:
                this.to = (String) value;
                return;
            case 4:
                this.provider = (String) value;
                return;
            case 5:
                this.providerUrl = (String) value;
                return;
            case 6:
                this.rateThisTranslation = (String) value;
                return;
            case 7:
                // decode only casts the value, so the decoder must hand over a built
                // TranslateLangConfig, not raw data; any other type throws ClassCastException.
                this.translateLangConfig = (TranslateLangConfig) value;
                return;
            default:
                return;
        }
    }
}
