/*
 * Holds four wire fields decoded by field number: decode casts each value into msg, url, showXpn
 * or showGuide for ids 1 to 4, and GuideObject.fromIDLModel later copies them into plain fields.
 */
package com.alibaba.android.dingtalkbase.models.dos.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GuideModel implements FieldDecoder {

    /**
     * 引导呈现的文字
     */
    @FieldId(1)
    public String msg;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Boolean showXpn;

    @FieldId(4)
    public Boolean showGuide;

    @Override
    public void decode(int number, Object value) {
        // Numbers outside 1 to 4 match no case and are ignored; a value of the wrong runtime type
        // throws ClassCastException.
        switch (number) {
            case 1:
                msg = (String)value;
                break;
            case 2:
                url = (String)value;
                break;
            case 3:
                showXpn = (Boolean)value;
                break;
            case 4:
                showGuide = (Boolean)value;
                break;
        }
    }
}
