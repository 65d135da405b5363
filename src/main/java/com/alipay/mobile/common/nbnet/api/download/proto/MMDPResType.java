/*
 * A protocol enum of downloadable resource kinds, each mapped to a fixed integer code returned by
 * getValue.
 */
package com.alipay.mobile.common.nbnet.api.download.proto;

import taurus.ProtoEnum;

public enum MMDPResType implements ProtoEnum
{

    FILE(0),
    IMAGE(1),
    VIDEO(2),
    AUDIO(3);

    /**
     * Codes run from 0 for FILE to 3 for AUDIO.
     */
    private final int value;

    private MMDPResType(int value)
    {
        this.value = value;
    }

    @Override
    public final int getValue()
    {
        return value;
    }
}
