/*
 * One delta entry with guid, payload, revision, storageKey, storageType, cdsType and cdsId, filled
 * by decode from index 1 to 7. Lists of it appear in ContainerContentModel and
 * RangeDeltasResponse.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DeltaModel implements FieldDecoder {
    @FieldId(1)
    public String guid;

    @FieldId(2)
    public String payload;

    @FieldId(3)
    public Integer revision;

    @FieldId(4)
    public String storageKey;

    @FieldId(5)
    public Integer storageType;

    @FieldId(6)
    public Integer cdsType;

    @FieldId(7)
    public String cdsId;

    /**
     * Instantiates a new DeltaModel.
     */
    public DeltaModel() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // Indices follow the FieldId numbers on the fields; an unknown index is ignored by
        // default, so fields whose index never arrives stay null.
        switch (index) {
            case 1: {
                guid = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                payload = (String) fieldDecodeOutputInfo;
                break;
            }
            // Integer fields are boxed, so an absent revision stays null and unboxing it to int
            // would throw NullPointerException.
            case 3: {
                revision = (Integer) fieldDecodeOutputInfo;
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
            case 6: {
                cdsType = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 7: {
                cdsId = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
