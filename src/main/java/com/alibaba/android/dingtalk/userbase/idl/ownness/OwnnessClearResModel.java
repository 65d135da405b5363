/*
 * Holds the result of a clear call: a return code, a message and a profileExt string. decode
 * stores each under indexes 1 to 3, and any field not sent stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OwnnessClearResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String retCode;

    @FieldId(2)
    public String retMsg;

    @FieldId(3)
    public String profileExt;
    
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                retCode = (String) value;
                break;
            case 2:
                retMsg = (String) value;
                break;
            case 3:
                profileExt = (String) value;
                break;
            // Unknown indexes are ignored rather than rejected.
            default:
                break;
        }
    }
}
