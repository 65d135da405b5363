package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * Answer of IDLGroupBillService.queryGroupBillDetail: one group bill in a currency. No caller reads a field of it yet, so it keeps none: the codec's fields are all skipped.
 */
public final class GroupBillDetailModel implements FieldDecoder {
    @Override
    public void decode(int tag, Object value) {
        // no known field numbers: each one is skipped, as FieldDecoder allows
    }
}
