/*
 * Reply of getRangeDeltas: a list of DeltaModel entries and a hasMore flag, set by decode at index
 * 1 and 2.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RangeDeltasResponse implements FieldDecoder {
    @FieldId(1)
    public List<DeltaModel> deltas;

    @FieldId(2)
    public Boolean hasMore;

    /**
     * Instantiates a new RangeDeltasResponse.
     */
    public RangeDeltasResponse() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // hasMore stays null when index 2 never arrives, and unboxing it then throws
        // NullPointerException.
        switch (index) {
            case 1: {
                deltas = (List<DeltaModel>) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                hasMore = (Boolean) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
