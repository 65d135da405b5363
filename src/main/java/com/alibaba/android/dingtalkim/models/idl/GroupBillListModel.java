package com.alibaba.android.dingtalkim.models.idl;

import taurus.FieldDecoder;

/**
 * Answer of IDLGroupBillService.queryGroupBillList: the page of group bills from an index. No caller reads a field of it yet, so it keeps none: the codec's fields are all skipped.
 */
public final class GroupBillListModel implements FieldDecoder {
    @Override
    public void decode(int tag, Object value) {
        // no known field numbers: each one is skipped, as FieldDecoder allows
    }
}
