/*
 * Groups one total LinkVersionModel with a list of further LinkVersionModel entries. decode
 * assigns ordinal 1 to totalVersion and ordinal 2 to bizVersions, and the list cast is unchecked.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class LinkAllVersionsModel implements FieldDecoder {
    @FieldId(1)
    public LinkVersionModel totalVersion;

    @FieldId(2)
    public List<LinkVersionModel> bizVersions;

    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.totalVersion = (LinkVersionModel) value;
        } else if (ordinal == 2) {
            this.bizVersions = (List<LinkVersionModel>) value;
        } 
    }
    
}
