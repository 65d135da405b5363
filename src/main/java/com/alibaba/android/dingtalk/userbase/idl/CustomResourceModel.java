/*
 * Identifies a resource by four strings, domain, domainId, type and id, which decode assigns from
 * field numbers 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CustomResourceModel implements FieldDecoder {
    @FieldId(1)
    public String domain;
    @FieldId(2)
    public String domainId;
    @FieldId(3)
    public String type;
    @FieldId(4)
    public String id;

    @Override
    public void decode(int index, Object value) {
        // Each case ends with break, which here has the same effect as return; unknown numbers
        // skip every case.
        switch (index) {
            case 1:
                domain = (String) value;
                break;
            case 2:
                domainId = (String) value;
                break;
            case 3:
                type = (String) value;
                break;
            case 4:
                id = (String) value;
                break;
        }
    }
}
