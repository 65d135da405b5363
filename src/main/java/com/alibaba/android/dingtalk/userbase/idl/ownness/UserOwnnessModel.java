/*
 * Holds a full ownness record: key, type, icon, status, start and end times, autoReply and
 * bizUpdate codes, a list of AutoReplyTextModel replies, an extension string and an emoji key.
 * decode maps indexes 1 to 11 onto these fields, casting each value to the field's type. Every
 * field is a boxed or reference type, so anything not decoded stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class UserOwnnessModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String uniqueKey;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public String icon;

    @FieldId(4)
    public String status;

    @FieldId(5)
    public Long startTime;

    @FieldId(6)
    public Long endTime;

    @FieldId(7)
    public Integer autoReply;

    @FieldId(8)
    public Integer bizUpdate;

    @FieldId(9)
    public List<AutoReplyTextModel> replyTextList;

    @FieldId(10)
    public String extension;

    @FieldId(11)
    public String emojiKey;

    @Override

    public void decode(int index, Object value) {
        // Indexes 1 and 2 are swapped relative to OwnnessBriefModel, which puts type at 1 and
        // uniqueKey at 2, so index numbers cannot be copied between the two classes.
        switch (index) {
            case 1:
                uniqueKey = (String) value;
                break;
            case 2:
                type = (Integer) value;
                break;
            case 3:
                icon = (String) value;
                break;
            case 4:
                status = (String) value;
                break;
            case 5:
                startTime = (Long) value;
                break;
            case 6:
                endTime = (Long) value;
                break;
            case 7:
                autoReply = (Integer) value;
                break;
            case 8:
                bizUpdate = (Integer) value;
                break;
            case 9:
                replyTextList = (List<AutoReplyTextModel>) value;
                break;
            case 10:
                extension = (String) value;
                break;
            case 11:
                emojiKey = (String) value;
                break;
            default:
                break;
        }
    }
}
