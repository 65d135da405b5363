/*
 * Holds the result of an update call with the same three fields as OwnnessClearResModel: a return
 * code, a message and a profileExt string, set by decode from indexes 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OwnnessUpdateResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String retCode;

    @FieldId(2)
    public String retMsg;

    @FieldId(3)
    public String profileExt;
    
    @Override
    public void decode(int index, Object value) {
        // A repeated index overwrites the earlier value.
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
            default:
                break;
        }
    }
}
