package com.obravex.mediasdk.transport;

import com.alibaba.fastjson.JSONObject;

/** Told by a signalling channel what concerns the media connection. */
public interface AMRTCMediaTransportMediaCallback {

    /** A message of topic "media": parsed and as text. */
    void onReceiveMediaMessage(JSONObject message, String text);

    /** The session id the server gave on registering. */
    void onMediaSid(String sid);

    /** Registering failed: responseCode and responseMsg. */
    void onRegisterFailed(JSONObject error);

    /** The channel could not connect again in time after it dropped. */
    void onReconnectedFailed();

    void onConnectState(AMRTCMediaTransportState state);
}
