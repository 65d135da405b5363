/*
 * Report about one translation: its conversation and message ids, from and to languages, query,
 * translatedText, modifiedText with an isModified flag, org ids, a score, and free-form extension
 * and attributes. decode stores each value by field number 1 to 13 and leaves unknown numbers
 * alone.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class TranslateReportModel implements FieldDecoder {
    @FieldId(1)
    public String conversationId;
    @FieldId(2)
    public String from;
    @FieldId(3)
    public String to;
    @FieldId(4)
    public String query;
    @FieldId(5)
    public String translatedText;
    @FieldId(6)
    public String modifiedText;
    @FieldId(7)
    public Boolean isModified;
    /**
     * currentOrgId is a String while mainOrgId is a Long, so comparing the two org ids needs a
     * conversion.
     */
    @FieldId(8)
    public String currentOrgId;
    @FieldId(9)
    public String extension;
    @FieldId(10)
    public Long mainOrgId;
    @FieldId(11)
    public String messageId;
    /**
     * score is kept as a String, not a number, so any numeric use must parse it.
     */
    @FieldId(12)
    public String score;
    @FieldId(13)
    public Map<String, String> attributes;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.conversationId = (String) value;
                return;
            case 2:
                this.from = (String) value;
                return;
            case 3:
                this.to = (String) value;
                return;
            case 4:
                this.query = (String) value;
                return;
            case 5:
                this.translatedText = (String) value;
                return;
            case 6:
                this.modifiedText = (String) value;
                return;
            case 7:
                // isModified is boxed, so it is null rather than false if field 7 never arrives.
                this.isModified = (Boolean) value;
                return;
            case 8:
                this.currentOrgId = (String) value;
                return;
            case 9:
                this.extension = (String) value;
                return;
            case 10:
                this.mainOrgId = (Long) value;
                return;
            case 11:
                this.messageId = (String) value;
                return;
            case 12:
                this.score = (String) value;
                return;
            case 13:
                // The raw Map cast does not check key or value types; a non-String entry fails
                // only when it is read as a String.
                this.attributes = (Map) value;
                return;
            default:
                return;
        }
    }
}
