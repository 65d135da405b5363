/*
 * Holds a settings response: a return code, a message and a list of BizUpdateSettingModel entries,
 * each assigned by decode from its matching field index.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class OwnnessSettingResModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String retCode;

    @FieldId(2)
    public String retMsg;

    @FieldId(3)
    public List<BizUpdateSettingModel> models;
    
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
                // Only the List type is checked here, so entries that are not
                // BizUpdateSettingModel fail later, when they are read.
                models = (List<BizUpdateSettingModel>) value;
                break;
            default:
                break;
        }
    }
}
