/*
 * Concrete transport that registers with a ws_meeting or wsmessage envelope, keeps the sid the
 * server assigns, and resends the registration after failed replies up to a limit.
 * handleWsMeetingMsg decides from each register reply whether the transport is Registered, needs
 * another attempt through sendRegisterInfo, or has failed. generateRegisterMessage writes the
 * stored sid and, in phone mode, a fresh token into regInfo, so every resend carries them.
 */
package com.obravex.mediasdk.transport.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.connection.AMRTCFeaturesMode;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.transport.AMRTCMediaTransportState;
import com.obravex.mediasdk.transport.AMRTCMediaTransportTokenProvider;
import com.obravex.mediasdk.util.AMRTCUtils;
import com.obravex.mediasdk.util.JSONUtils;

import java.util.Map;

import taurus.HttpClient4;

public class AMRTCMediaTransportWebSocket extends AMRTCMediaTransportBaseWebSocket {

    private static final String TAG = "AMRTCMediaTransportWebSocket";

    private static final int MAX_REGISTER_COUNT = 15;

    private AMRTCMediaTransportTokenProvider mTokenProvider;
    private String mSid;
    private int mReRegisterCount = 0;

    public AMRTCMediaTransportWebSocket(JSONObject param, String bizType, Map<String, String> map,
                                        AMRTCFeaturesMode modeType, HttpClient4 client) {
        super(param, bizType, map, modeType, client);
    }

    @Override
    void handleWsMeetingMsg(JSONObject wsMsg) {
        // A 200 reply counts as registered only with a sid, either in this reply or kept from an
        // earlier one.
        if (wsMsg.getIntValue("responseCode") == 200) {
            AMRTCLogger.recordSuccess("media.wssRegister");
            AMRTCLogger.info(TAG, " rtc ws register success");
            JSONObject body = JSONUtils.getJSONObject(wsMsg, "body");
            String sid = body.getString("sid");
            if (!TextUtils.isEmpty(sid)) {
                mSid = sid;
                if (null != mMediaCallback) {
                    // The media callback is told each sid the server returns, before the state
                    // changes to Registered.
                    mMediaCallback.onMediaSid(sid);
                }
                setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
                mReRegisterCount = 0;
            } else {
                if (!TextUtils.isEmpty(mSid)) {
                    // current sid is not empty
                    setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
                    mReRegisterCount = 0;
                } else {
                    // A 200 reply when no sid has ever been received counts as a failure and leads
                    // to another register attempt.
                    mReRegisterCount++;
                    if (mReRegisterCount >= MAX_REGISTER_COUNT) {
                        setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed);
                        JSONObject error = new JSONObject();
                        error.put("responseCode", wsMsg.getIntValue("responseCode"));
                        error.put("responseMsg", "register failed , sid is empty");
                        if (null != mMediaCallback) {
                            mMediaCallback.onRegisterFailed(error);
                        }
                    } else {
                        sendRegisterInfo();
                    }
                }
            }
        } else {
            JSONObject error = new JSONObject();
            if (wsMsg.getInteger("responseCode") != null) {
                error.put("responseCode", wsMsg.getIntValue("responseCode"));
            }
            error.put("responseMsg", wsMsg.getString("responseMsg"));
            AMRTCLogger.warn(TAG, "register failed and " + error);
            // Non-200 replies share the same counter; for example, a counter at 14 becomes 15 on
            // the next failure, so the state turns RegisteredFailed and no further register
            // message is sent from here.
            mReRegisterCount++;
            if (mReRegisterCount >= MAX_REGISTER_COUNT) {
                setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegisteredFailed);
                if (null != mMediaCallback) {
                    mMediaCallback.onRegisterFailed(error);
                }
            } else {
                sendRegisterInfo();
            }
        }
    }

    @Override
    JSONObject generateRegisterMessage() {
        JSONObject msg = new JSONObject();
        msg.put("messageId", AMRTCUtils.generateUUID());
        msg.put("requestId", AMRTCUtils.generateUUID());
        // Projector mode uses wsmessage here as well.
        if (mIsCmMeetingChannel || mIsProjectorMode) {
            msg.put("topic", "wsmessage");
        } else {
            msg.put("topic", "ws_meeting");
        }
        msg.put("messageType", "register");
        msg.put("bornTime", System.currentTimeMillis());
        msg.put("arriveTime", System.currentTimeMillis());
        JSONObject from = new JSONObject();
        from.put("sessionId", mRegInfo.get("memberUuid"));
        if (mIsCmMeetingChannel) {
            from.put("clientType", "sharesender");
        }
        JSONObject to = new JSONObject();
        to.put("sessionId", "system");
        msg.put("from", from);
        msg.put("to", to);
        // regInfo itself is modified, so the sid and token stay in it and appear in every later
        // register body.
        if (mRegInfo != null && !TextUtils.isEmpty(mSid)) {
            mRegInfo.put("sid", mSid);
        }
        // The token is refreshed only in phone mode with a provider set; an empty token leaves any
        // earlier value in place.
        if (mRegInfo != null && mIsPhoneMode && mTokenProvider != null) {
            String token = mTokenProvider.getToken();
            if (!TextUtils.isEmpty(token)) {
                mRegInfo.put("token", token);
                AMRTCLogger.debug(TAG, "update token from token provider");
            }
        }
        msg.put("body", mRegInfo);
        return msg;
    }

    @Override
    public String getSessionId() {
        return mSid;
    }

    @Override
    public void setTokenProvider(AMRTCMediaTransportTokenProvider tokenProvider) {
        mTokenProvider = tokenProvider;
    }
}
