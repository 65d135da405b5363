package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ProcessUnclaimedAccountReqModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<String> staffIds;
    @FieldId(3)
    public String rpcUuid;

    @Override
    public final void decode(int index, Object obj) {
        switch (index) {
            case 1:
                this.cid = (String) obj;
                return;
            case 2:
                this.staffIds = (List) obj;
                return;
            case 3:
                this.rpcUuid = (String) obj;
                return;
            // Indices with no field are skipped and leave the object unchanged.
            default:
                return;
        }
    }
}
