package com.alibaba.android.tangle.sdk.platform.network;

/**
 * Told by TangleManager2 when the long connection comes up (a()) or drops (a(reason)).
 */
public interface OnNetworkChangedListener {
    void a();

    void a(String error);
}
