/*
 * Wire model naming one file by string dentry and space ids, used as an element of
 * SendFileV2Param.files; decode fills each field by its FieldId number.
 */
package com.alibaba.android.dingtalk.doc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class DentryV2VO implements FieldDecoder {
    @FieldId(1)
    public String dentryId;
    @FieldId(2)
    public String spaceId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.dentryId = (String) value;
                break;
            case 2:
                this.spaceId = (String) value;
                break;
        }
    }
}
