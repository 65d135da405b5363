/*
 * Answers the AtmCheckIn support query with enable and support flags. It also carries a card
 * title, card body, status text and action URL, all decoded from tags 1 to 6.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: SupportAtmCheckInResp
 */

public final class SupportAtmCheckInResp implements FieldDecoder {
    /**
     * The two flags are decoded independently and either may be null. Nothing here ties
     * supportAtmCheckIn to enableAtmCheckIn.
     */
    @FieldId(1)
    public Boolean enableAtmCheckIn;
    @FieldId(2)
    public Boolean supportAtmCheckIn;
    @FieldId(3)
    public String cardTitle;
    @FieldId(4)
    public String cardBody;
    @FieldId(5)
    public String statusText;
    @FieldId(6)
    public String actionUrl;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.enableAtmCheckIn = (Boolean)value;
                break;
            case 2:
                this.supportAtmCheckIn = (Boolean)value;
                break;
            case 3:
                this.cardTitle = (String)value;
                break;
            case 4:
                this.cardBody = (String)value;
                break;
            case 5:
                this.statusText = (String)value;
                break;
            case 6:
                this.actionUrl = (String)value;
        }

    }
}
