/*
 * Wraps a single list of medal templates, stored by decode when index is 1. The list's element
 * types are not checked, and other indices leave it unchanged.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MedalProfileInfoModel implements FieldDecoder {
    @FieldId(1)
    public List<MedalTemplateModel> templates;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.templates = (List) value;
        }
    }
}
