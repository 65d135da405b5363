/*
 * Request naming a container, a startRevision, an endRevision and a limit, filled by decode at
 * index 1 to 4 and passed to getRangeDeltas.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RangeDeltasQuery implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer startRevision;

    @FieldId(3)
    public Integer endRevision;

    @FieldId(4)
    public Integer limit;

    /**
     * Instantiates a new RangeDeltasQuery.
     */
    public RangeDeltasQuery() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // No check ties the fields together: startRevision above endRevision, or a null limit, is
        // stored as given, and any of the four stays null if its index never arrives.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                startRevision = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                endRevision = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                limit = (Integer) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
