/*
 * Request for a container's latest content by containerId and limit, set by decode at index 1 and
 * 2 and passed to getLatestContainerContent.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LatestContainerContentQuery implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer limit;

    /**
     * Instantiates a new LatestContainerContentQuery.
     */
    public LatestContainerContentQuery() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // Other indices are ignored; a non-Integer value at index 2 throws ClassCastException.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                limit = (Integer) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
