/*
 * Wire model for one top interaction box as the service sends it: ids, type strings, a box data
 * payload string, and creation and update times. decode maps field numbers 1 to 6 onto these
 * fields.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class TopInteractionBoxModel implements FieldDecoder {
    @FieldId(1)
    public String bid;
    @FieldId(2)
    public String boxType;
    /**
     * boxData stays a raw string here; TopInteractionBoxObject.fromIdl parses it as JSON into a
     * card object.
     */
    @FieldId(3)
    public String boxData;
    @FieldId(4)
    public String bizType;
    @FieldId(5)
    public Long createTimeMills; // 毫秒
    @FieldId(6)
    public Long updateTimeMills; // 毫秒

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                bid = (String) value;
                break;
            case 2:
                boxType = (String) value;
                break;
            case 3:
                boxData = (String) value;
                break;
            case 4:
                bizType = (String) value;
                break;
            case 5:
                createTimeMills = (Long) value;
                break;
            case 6:
                updateTimeMills = (Long) value;
                break;
            default:
        }
    }
}
