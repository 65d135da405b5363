/*
 * Response holding field 1 as a list of LinkAllVersionsModel; decode keeps the list it is given
 * without copying or checking its elements.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class GetAllVersionsResponse implements FieldDecoder {
    @FieldId(1)
    public List<LinkAllVersionsModel> allVersion;

    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.allVersion = (List<LinkAllVersionsModel>) value;
        }
    }

}
