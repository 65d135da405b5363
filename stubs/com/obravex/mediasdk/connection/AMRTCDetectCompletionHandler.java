package com.obravex.mediasdk.connection;

import java.util.List;

/** Stand-in for the media engine's callback of a local TURN detection. */
public interface AMRTCDetectCompletionHandler {
    boolean onDetectComplete(List<AMRTCDetectPublicInfo> result, List<AMRTCDetectRelayInfo> iceRtt, String localIp);
}
