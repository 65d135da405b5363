package com.obravex.mediasdk.connection;

import java.util.List;
import java.util.Map;

/** Stand-in for the media engine's periodic statistics listener. */
public interface AMRTCStatsGroupListener {
    void onGetStatsGroup(String source);

    void onGetStatsReceiveGroup(Map<String, Map<String, Map<String, List<Object>>>> mediaStatsInfo, boolean isVideo);
}
