package com.obravex.mediasdk.transport;

import com.alibaba.fastjson.JSONObject;

/** Told by a signalling channel what concerns the app. */
public interface AMRTCMediaTransportAppCallback {

    /** A message without a topic, for the app. */
    void OnReceiveAppMessage(JSONObject message);

    /** The channel could not connect again in time after it dropped. */
    void onReconnectedFailed();

    void onConnectState(AMRTCMediaTransportState state);
}
