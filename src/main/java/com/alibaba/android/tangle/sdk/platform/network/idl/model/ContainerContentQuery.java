/*
 * Request naming a container, a revision and a limit, passed to getContainerContent. decode stores
 * each incoming value in the field whose FieldId equals the index.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ContainerContentQuery implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer revision;

    @FieldId(3)
    public Integer limit;

    /**
     * Instantiates a new ContainerContentQuery.
     */
    public ContainerContentQuery() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // A value of the wrong type for its index throws ClassCastException, while a null value
        // simply sets the field to null.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                revision = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                limit = (Integer) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
