/*
 * Holds one business item of a one-box in its IDL wire form. decode receives a field number and a
 * value. Each numbered case casts the value and stores it in the field whose @FieldId carries that
 * number, and any field never received stays null. OneBoxObject turns each of these into a
 * BusinessItemObject through BusinessItemObject.fromIdlModel.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class BusinessItemModel implements FieldDecoder {
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public Long uid;
    @FieldId(3)
    public String title;
    /** Styled ranges of the title, as a JSON array of {start, end, bold}. */
    @FieldId(4)
    public String titleFormat;
    @FieldId(5)
    public String content;
    @FieldId(6)
    public String icon;
    @FieldId(7)
    public String url;
    @FieldId(8)
    public Long createAt;
    @FieldId(9)
    public Integer creatorType;
    @FieldId(10)
    public List<BusinessItemModel> actions;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.uid = (Long) value;
                break;
            case 3:
                this.title = (String) value;
                break;
            case 4:
                this.titleFormat = (String) value;
                break;
            case 5:
                this.content = (String) value;
                break;
            case 6:
                this.icon = (String) value;
                break;
            case 7:
                this.url = (String) value;
                break;
            case 8:
                this.createAt = (Long) value;
                break;
            case 9:
                this.creatorType = (Integer) value;
                break;
            // The generic cast is unchecked at run time, so elements of another type would fail
            // only when read as BusinessItemModel.
            case 10:
                this.actions = (List<BusinessItemModel>) value;
                break;
            // A number with no case is ignored, so unknown fields leave the model unchanged.
            default:
                break;
        }
    }
}
