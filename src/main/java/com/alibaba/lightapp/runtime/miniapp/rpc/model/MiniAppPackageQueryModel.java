/*
 * Forms a package query from one org id and a list of mini app id and version pairs, each assigned
 * by decode.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class MiniAppPackageQueryModel implements FieldDecoder {

    @FieldId(1)
    public Long orgId;

    @FieldId(2)
    public List<MiniAppModelForPackageQuery> miniApplist;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                // The cast checks only that value is a List, not that its elements are
                // MiniAppModelForPackageQuery.
                this.miniApplist = (List<MiniAppModelForPackageQuery>) value;
                break;
        }
    }

}
