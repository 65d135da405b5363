/*
 * Holds six visibility codes as boxed Integers, one per audience named by each field, set by
 * decode from indexes 1 to 6 in declaration order. UserBaseInfoModel nests it at index 6.
 */
package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ResumeVisibilityModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public Integer friendVisibility;

    @FieldId(2)
    public Integer colleagueVisibility;

    @FieldId(3)
    public Integer accompanyVisibility;

    @FieldId(4)
    public Integer formerVisibility;

    @FieldId(5)
    public Integer authUserVisibility;

    @FieldId(6)
    public Integer allUserVisibility;

    @Override
    public void decode(int index, Object value) {
        // Each case casts to Integer, so a Long or String value for any audience throws
        // ClassCastException, and a null value resets that setting to unset.
        switch (index) {
            case 1:
                friendVisibility = (Integer) value;
                break;
            case 2:
                colleagueVisibility = (Integer) value;
                break;
            case 3:
                accompanyVisibility = (Integer) value;
                break;
            case 4:
                formerVisibility = (Integer) value;
                break;
            case 5:
                authUserVisibility = (Integer) value;
                break;
            case 6:
                allUserVisibility = (Integer) value;
                break;
            default:
                break;
        }
    }
}
