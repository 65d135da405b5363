/*
 * A protocol enum of download command kinds, each carrying a fixed integer code that getValue
 * exposes through ProtoEnum.
 */
package com.alipay.mobile.common.nbnet.api.download.proto;

import taurus.ProtoEnum;

public enum MMDPCmdType implements ProtoEnum
{

    FILE_DOWNLOAD(0),
    IMAGE_ZOOM(1),
    IMAGE_MARK(2);

    /**
     * This code is set per constant and, not the ordinal, is what getValue reports.
     */
    private final int value;

    private MMDPCmdType(int value)
    {
        this.value = value;
    }

    @Override
    public final int getValue()
    {
        return value;
    }
}
