package com.alibaba.android.tangle.sdk.platform.network;

/**
 * How a snapshot's content travels: PAYLOAD carries it inline in the request.
 */
public enum StorageType {
    PAYLOAD
}
