package com.alibaba.android.tangle.sdk.platform.network;

/**
 * Told when the long connection that the collaboration containers sync over comes up or goes
 * down (with the reason).
 */
public interface OnNetworkChangedListener {

    void onNetworkConnected();

    void onNetworkDisconnected(String error);
}
