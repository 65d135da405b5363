/*
 * Holds container content as a snapshot, a list of deltas, a hasMore flag and meta, filled field
 * by field through decode. It is the callback result of getContainerContent,
 * getOrCreateContainerContent and getLatestContainerContent.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ContainerContentModel implements FieldDecoder {
    @FieldId(1)
    public SnapshotModel snapshot;

    @FieldId(2)
    public List<DeltaModel> deltas;

    @FieldId(3)
    public Boolean hasMore;

    @FieldId(4)
    public ContainerMetaModel meta;

    /**
     * Instantiates a new ContainerContentModel.
     */
    public ContainerContentModel() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        switch (index) {
            case 1: {
                snapshot = (SnapshotModel) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                // The cast to List<DeltaModel> is unchecked because generics are erased, so
                // elements of another type pass here and only fail when read as DeltaModel.
                deltas = (List<DeltaModel>) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                hasMore = (Boolean) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                meta = (ContainerMetaModel) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
