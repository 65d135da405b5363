/*
 * Concrete transport whose register message wraps regInfo in a ws_meeting or wsmessage envelope,
 * and whose registration counts as done when a server reply carries responseCode 200. The base
 * class calls generateRegisterMessage when shouldRegisterBack is set and passes register replies
 * to handleWsMeetingMsg, which counts failed replies in mReRegisterCount.
 */
package com.obravex.mediasdk.transport.websocket;

import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.connection.AMRTCFeaturesMode;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.transport.AMRTCMediaTransportState;
import com.obravex.mediasdk.transport.AMRTCMediaTransportTokenProvider;
import com.obravex.mediasdk.util.AMRTCUtils;

import java.util.Map;

import taurus.HttpClient4;

public class AMRTCMediaTransportInnerWebSocket extends AMRTCMediaTransportBaseWebSocket {

    private static final String TAG = "AMRTCMediaTransportWebSocket";

    /**
     * Number of failed register replies after which the state turns RegisteredFailed.
     */
    private static final int MAX_REGISTER_COUNT = 15;

    private String mSid;
    private int mReRegisterCount = 0;

    public AMRTCMediaTransportInnerWebSocket(JSONObject param, String bizType, Map<String, String> map,
                                             AMRTCFeaturesMode modeType, HttpClient4 client) {
        super(param, bizType, map, modeType, client);
    }

    @Override
    void handleWsMeetingMsg(JSONObject wsMsg) {
        // A reply with code 200 registers the transport and resets the failure count; after a
        // failed reply no new register message is sent from here.
        if (wsMsg.getIntValue("responseCode") == 200) {
            AMRTCLogger.recordSuccess("media.wssRegister");
            AMRTCLogger.info(TAG, "rtc ws register success");
            setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
            mReRegisterCount = 0;
        } else {
            JSONObject error = new JSONObject();
            // responseCode is copied only when present, so a reply without one gives an error that
            // holds only responseMsg.
            if (wsMsg.getInteger("responseCode") != null) {
                error.put("responseCode", wsMsg.getIntValue("responseCode"));
            }
            error.put("responseMsg", wsMsg.getString("responseMsg"));
            AMRTCLogger.warn(TAG, "register failed and " + error);
            mReRegisterCount++;
            // Example: failures one to fourteen only log; the fifteenth sets RegisteredFailed and
            // reports the error, and each later failure reports again while the state stays the
            // same.
            if (mReRegisterCount >= MAX_REGISTER_COUNT) {
                setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed);
                if (null != mMediaCallback) {
                    mMediaCallback.onRegisterFailed(error);
                }
            }
        }
    }

    @Override
    JSONObject generateRegisterMessage() {
        JSONObject msg = new JSONObject();
        msg.put("messageId", AMRTCUtils.generateUUID());
        msg.put("requestId", AMRTCUtils.generateUUID());
        // The topic matches the one the base class routes back to handleWsMeetingMsg for this
        // channel.
        if (mIsCmMeetingChannel) {
            msg.put("topic", "wsmessage");
        } else {
            msg.put("topic", "ws_meeting");
        }
        msg.put("messageType", "register");
        msg.put("bornTime", System.currentTimeMillis());
        msg.put("arriveTime", System.currentTimeMillis());
        JSONObject from = new JSONObject();
        // Reads regInfo, so this must run only when regInfo is set, as onOpen checks before
        // registering.
        from.put("sessionId", mRegInfo.get("memberUuid"));
        if (mIsCmMeetingChannel) {
            from.put("clientType", "sharesender");
        }
        JSONObject to = new JSONObject();
        to.put("sessionId", "system");

        msg.put("from", from);
        msg.put("to", to);
        msg.put("body", mRegInfo);
        return msg;
    }

    @Override
    public String getSessionId() {
        return mSid;
    }

    @Override
    public void setTokenProvider(AMRTCMediaTransportTokenProvider tokenProvider) {
        // websocket dont need
    }
}
