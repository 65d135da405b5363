/*
 * Pairs a type code with an isBizUpdate flag, both boxed Integers filled by decode from indexes 1
 * and 2; a field that is never decoded stays null.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class BizUpdateSettingModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public Integer isBizUpdate;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                isBizUpdate = (Integer) value;
                break;
            // Other indexes are skipped without error.
            default:
                break;
        }
    }
}
