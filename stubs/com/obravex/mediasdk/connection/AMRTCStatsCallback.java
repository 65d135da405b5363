package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's callback of an instant statistics query. */
public interface AMRTCStatsCallback {
    void onCompleted(boolean completed, AMRTCStatsReport[] reports);
}
