/*
 * Holds the result of a delete call: a return code, a message and the list of deleted keys, all
 * filled by decode from field indexes 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class OwnnessDeleteResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String retCode;

    @FieldId(2)
    public String retMsg;

    @FieldId(3)
    public List<String> deleteKeys;
    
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
                // This cast is unchecked; only the List type is verified at runtime.
                deleteKeys = (List<String>) value;
                break;
            default:
                break;
        }
    }
}
