/*
 * A protocol enum naming where a download comes from, each source tied to a fixed integer code.
 */
package com.alipay.mobile.common.nbnet.api.download.proto;

import taurus.ProtoEnum;

public enum MMDPSourceType implements ProtoEnum
{

    FILEID(0),
    TFS(1);

    /**
     * FILEID maps to 0 and TFS maps to 1.
     */
    private final int value;

    private MMDPSourceType(int value)
    {
        this.value = value;
    }

    @Override
    public final int getValue()
    {
        return value;
    }
}
