/*
 * Request carrying a list of GetAllVersionModel entries as field 1.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class GetAllVersionsRequest implements FieldDecoder {
    @FieldId(1)
    public List<GetAllVersionModel> totalVersions;

    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            // The cast is unchecked, so a wrong element type surfaces only when an element is
            // read.
            this.totalVersions = (List<GetAllVersionModel>) value;
        }
    }

}
