/*
 * Carries a snapshot commit request as five public fields that a decoder fills one at a time.
 * decode maps each numeric index to the field whose FieldId holds the same number. The object is
 * the parameter of commitSnapshot in the RPC service interface.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CommitSnapshotParam implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer baseVersion;

    @FieldId(3)
    public String payload;

    @FieldId(4)
    public String storageKey;

    @FieldId(5)
    public Integer storageType;

    /**
     * Instantiates a new CommitSnapshotParam.
     */
    public CommitSnapshotParam() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // An index outside 1 to 5 hits default and is ignored, leaving every field as it was.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                baseVersion = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                payload = (String) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                storageKey = (String) fieldDecodeOutputInfo;
                break;
            }
            case 5: {
                storageType = (Integer) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
