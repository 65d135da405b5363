package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * Answer of the IDLGroupBillService.payGroupBill calls: what the payment of a bill needs. No caller reads a field of it yet, so it keeps none: the codec's fields are all skipped.
 */
public final class GroupBillPayInfoModel implements FieldDecoder {
    @Override
    public void decode(int tag, Object value) {
        // no known field numbers: each one is skipped, as FieldDecoder allows
    }
}
