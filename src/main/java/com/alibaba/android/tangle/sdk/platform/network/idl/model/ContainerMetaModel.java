/*
 * Describes a container by containerId, status, appId and externalContainerId, filled through
 * decode by FieldId number. createContainer returns it, and ContainerContentModel nests it as
 * field 4.
 */
package com.alibaba.android.tangle.sdk.platform.network.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ContainerMetaModel implements FieldDecoder {
    @FieldId(1)
    public String containerId;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public String appId;

    @FieldId(4)
    public String externalContainerId;

    /**
     * Instantiates a new ContainerMetaModel.
     */
    public ContainerMetaModel() {
    }

    @Override
    public void decode(final int index, final Object fieldDecodeOutputInfo) {
        // Each case number must match the FieldId on its field; renumbering one side without the
        // other sends values into the wrong field or drops them at default.
        switch (index) {
            case 1: {
                containerId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 2: {
                status = (Integer) fieldDecodeOutputInfo;
                break;
            }
            case 3: {
                appId = (String) fieldDecodeOutputInfo;
                break;
            }
            case 4: {
                externalContainerId = (String) fieldDecodeOutputInfo;
                break;
            }
            default:
                break;
        }
    }
}
