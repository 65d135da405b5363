/*
 * Commit request pairing a transaction id with the last sequence number, each set by decode from
 * its field tag.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CommitRequestModel implements FieldDecoder {
    @FieldId(1)
    public String transactionId;
    @FieldId(2)
    public Integer lastSequence;

    /**
     * Tag 2 must carry an Integer, and a Long there would throw ClassCastException. Unknown tags
     * are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.transactionId = (String)value;
                break;
            case 2:
                this.lastSequence = (Integer)value;
        }
    }

    public CommitRequestModel() {
    }
}
