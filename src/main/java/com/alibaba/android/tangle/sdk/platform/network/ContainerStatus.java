package com.alibaba.android.tangle.sdk.platform.network;

/**
 * State of a collaboration container; a container the server hands back is LIVED.
 */
public enum ContainerStatus {
    LIVED
}
