/*
 * Request parameter shared by createContainer and getOrCreateContainerContent, carrying
 * externalContainerId and appId, which decode sets at index 1 and 2.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CreateCollabContainerParam implements FieldDecoder {
    @FieldId(1)
    public String externalContainerId;

    @FieldId(2)
    public String appId;

    /**
     * Instantiates a new CreateCollabContainerParam.
     */
    public CreateCollabContainerParam() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // A repeated index overwrites the earlier value, so the last one decoded wins.
        switch (index) {
            case 1: {
                externalContainerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                appId = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
