/*
 * Request for LwpGroupIService.queryFloatingBtn that carries corpId under tag 1 and cid under tag
 * 2; decode fills these by tag and ignores other tags.
 */
package com.alibaba.android.dingtalkim.plugin.impl.education.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ToolBarRequest implements FieldDecoder {

    @FieldId(2)
    public String cid;

    @FieldId(1)
    public String corpId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1: {
                corpId = (java.lang.String) value;
                break;
            }
            case 2: {
                cid = (java.lang.String) value;
                break;
            }

        }
    }
}
