package com.alibaba.android.dingtalk.userbase.idl.resume;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Six Integer settings, each null when its id is absent, so unboxing one directly throws
 * NullPointerException.
 */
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
    public void decode(int i, Object o) {
        // Ids 1 to 6 map in declaration order, and any other id is ignored.
        switch (i) {
            case 1:
                friendVisibility = (Integer) o;
                break;
            case 2:
                colleagueVisibility = (Integer) o;
                break;
            case 3:
                accompanyVisibility = (Integer) o;
                break;
            case 4:
                formerVisibility = (Integer) o;
                break;
            case 5:
                authUserVisibility = (Integer) o;
                break;
            case 6:
                allUserVisibility = (Integer) o;
                break;
            default:
                break;
        }
    }
}
