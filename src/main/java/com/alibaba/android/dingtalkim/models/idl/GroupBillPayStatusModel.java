package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * Answer of IDLGroupBillService.syncGroupBillPayStatus: the payment state of a bill. No caller reads a field of it yet, so it keeps none: the codec's fields are all skipped.
 */
public final class GroupBillPayStatusModel implements FieldDecoder {
    @Override
    public void decode(int tag, Object value) {
        // no known field numbers: each one is skipped, as FieldDecoder allows
    }
}
