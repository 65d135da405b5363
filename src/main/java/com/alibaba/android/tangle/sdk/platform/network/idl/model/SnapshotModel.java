/*
 * A container snapshot with containerId, baseRevision, downloadUrl, storageKey and content, filled
 * by decode at index 1 to 5; ContainerContentModel holds one as field 1.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SnapshotModel implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer baseRevision;

    @FieldId(3)
    public String downloadUrl;

    @FieldId(4)
    public String storageKey;

    @FieldId(5)
    public String content;

    /**
     * Instantiates a new SnapshotModel.
     */
    public SnapshotModel() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // Each case writes only its own field, so indices can arrive in any order, and a repeated
        // index keeps the last value.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                baseRevision = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                downloadUrl = (String) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                storageKey = (String) fieldDecodeOutputInfo;
                break;
            }
            case 5: {
                content = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
