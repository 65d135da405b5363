/*
 * Keeps one signalling WebSocket open to the server named by signalingServer, registers over it,
 * routes incoming JSON messages to the app callback, the media callback or a subclass handler, and
 * reconnects after failures until disconnect is called. connect opens the socket with this object
 * as listener, and onOpen sends the registration. onClosed and onFailure both lead into
 * handleWebSocketDisconnect, which schedules the next connect on a private executor and starts a
 * 40 second give-up timer. Subclasses decide what the register message looks like and when a
 * server reply counts as registered. sendMsg only sends once the shared state is Registered.
 */
package com.obravex.mediasdk.transport.websocket;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obravex.mediasdk.connection.AMRTCFeaturesMode;
import com.obravex.mediasdk.log.AMRTCLogger;
import com.obravex.mediasdk.transport.AMRTCMediaTransport;
import com.obravex.mediasdk.transport.AMRTCMediaTransportAppCallback;
import com.obravex.mediasdk.transport.AMRTCMediaTransportMediaCallback;
import com.obravex.mediasdk.transport.AMRTCMediaTransportState;
import com.obravex.mediasdk.util.AMRTCThreadUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import taurus.HttpClient4;
import taurus.HttpRequest4;
import taurus.HttpResponse3;
import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import taurus.WebSocketListener;

public abstract class AMRTCMediaTransportBaseWebSocket extends WebSocketListener implements AMRTCMediaTransport {

    private static final String TAG = "AMRTCMediaTransportBaseWebSocket";
    /**
     * Cap on queued outgoing data plus the new message, 14 * 1024 * 1024 = 14,680,064; sendMsg
     * drops a message that would push the socket queue past it instead of sending it.
     */
    private static final long MAX_QUEUE_SIZE = 14 * 1024 * 1024;

    private WebSocket mWebSocket;
    protected final HttpClient4 mClient;

    /**
     * When true, registration uses the subclass envelope and waits for a server reply, and
     * reconnects wait one second and run the give-up timer; when false, the raw regInfo is sent,
     * the state turns Registered at once and reconnects start immediately.
     */
    private boolean mShouldRegisterBack;
    private String mUrl;
    protected JSONObject mRegInfo;
    protected JSONObject mParam;
    protected final boolean mIsCmMeetingChannel;
    protected final boolean mIsProjectorMode;
    protected final boolean mIsPhoneMode;

    protected AMRTCMediaTransportMediaCallback mMediaCallback;
    private AMRTCMediaTransportAppCallback mAppCallback;

    private AMRTCMediaTransportState mTransportState = AMRTCMediaTransportState.kAMRTCMediaTransportStateNew;
    protected String mBizType;
    protected final Map<String, String> additionMaps;

    /**
     * Set only by disconnect and never cleared, so once it is true connect returns early and
     * disconnect events no longer trigger reconnects.
     */
    private boolean mIsClosed = false;
    /**
     * Failed attempts since the last successful open; zero marks the first failure of an outage,
     * which is when the give-up timer starts.
     */
    private int mReconnectCount = 0;
    private final ScheduledExecutorService mExecutor;
    /**
     * Pending give-up task; volatile because onOpen clears it from a socket callback while the
     * reconnect path sets it under the lock.
     */
    private volatile Future mReconnectFuture;
    private boolean mCreateByApp;

    public AMRTCMediaTransportBaseWebSocket(JSONObject param, String bizType,
                                            Map<String, String> map,
                                            AMRTCFeaturesMode modeType,
                                            HttpClient4 client) {
        mParam = param;
        mBizType = bizType;
        mUrl = param.getString("signalingServer");
        mShouldRegisterBack = param.getBooleanValue("shouldRegisterBack");
        mRegInfo = param.getJSONObject("regInfo");
        // Connection retries are turned off here and handled by the reconnect path below;
        // Integer.MAX_VALUE - 2 milliseconds is about 24.8 days, so reads on an idle socket do not
        // time out, and only the proxy is taken from the caller's client.
        HttpClient4.HttpClientBuilder builder = new HttpClient4.HttpClientBuilder()
                .retryOnConnectionFailure(false).connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(Integer.MAX_VALUE - 2, TimeUnit.MILLISECONDS);
        if (null != client) {
            builder.proxy(client.proxy());
        }
        mClient = builder.build();
        mExecutor = AMRTCThreadUtils.createScheduleThreadExecutors("MCTransport-");
        mIsCmMeetingChannel = modeType == AMRTCFeaturesMode.FEATURES_MODE_CM_MEETING;
        mIsProjectorMode = modeType == AMRTCFeaturesMode.FEATURES_MODE_PROJECTOR;
        mIsPhoneMode = modeType == AMRTCFeaturesMode.FEATURES_MODE_PHONE;
        additionMaps = map;
    }

    @Override
    public synchronized void connect() {
        AMRTCLogger.debug(TAG, "connecting websocket" + mParam);
        // After disconnect no new socket is opened, which also stops a reconnect that was already
        // scheduled.
        if (mIsClosed) {
            return;
        }
        // mUrl must parse as an HttpUrl; HttpUrl.parse returns null otherwise and newBuilder
        // throws.
        HttpRequest4.HttpRequestBuilder builder = new HttpRequest4.HttpRequestBuilder()
                .url(HttpUrl.parse(mUrl).newBuilder().build());
        if (null != additionMaps && !additionMaps.isEmpty()) {
            for (Map.Entry<String, String> entry : additionMaps.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with a null key or value are skipped rather than sent as headers.
                if (key != null && value != null) {
                    builder.header(key, value);
                }
            }
        }
        HttpRequest4 request = builder.build();
        AMRTCLogger.recordStart("media.wssConnect");
        // The socket opens asynchronously; results arrive through onOpen, onFailure and the other
        // listener methods below.
        mWebSocket = mClient.newWebSocket(request, this);
    }

    @Override
    public void onOpen(WebSocket webSocket, HttpResponse3 response) {
        super.onOpen(webSocket, response);
        setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateOpen);
        AMRTCLogger.recordSuccess("media.wssConnect");
        // A successful open ends the outage: the count resets so that the next failure restarts
        // the give-up timer, and the running timer is cancelled.
        mReconnectCount = 0;
        stopReconnectTimer();
        AMRTCLogger.info(TAG, "webSocket open");
        // Registration needs regInfo; without it the state stays Open and sendMsg keeps refusing
        // to send.
        if (mRegInfo != null) {
            sendRegisterInfo();
        } else {
            AMRTCLogger.error(TAG, "register info  is null");
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        AMRTCLogger.debug(TAG, "receiveMcMsg " + text);
        JSONObject jsonMsg = JSON.parseObject(text);
        String topic = jsonMsg.getString("topic");
        // Messages without a topic go to the app callback only.
        if (TextUtils.isEmpty(topic)) {
            AMRTCLogger.warn(TAG, "on message and topic is empty");
            if (null != mAppCallback) {
                mAppCallback.OnReceiveAppMessage(jsonMsg);
            }
            return;
        }
        // Media messages go to the media callback when one is set; without one they fall through
        // and, because "media" matches neither check below, are dropped.
        if ("media".equals(topic)) {
            if (null != mMediaCallback) {
                mMediaCallback.onReceiveMediaMessage(jsonMsg, text);
                return;
            }
        }
        // Register replies arrive as ws_meeting, or as wsmessage on the meeting channel; every
        // other topic is ignored.
        if ("ws_meeting".equals(topic) || (mIsCmMeetingChannel && "wsmessage".equals(topic))) {
            handleWsMeetingMsg(jsonMsg);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        super.onClosing(webSocket, code, reason);
        if (webSocket != null) {
            // 4999 is the code disconnect sends, so the client is already closing; for any other
            // code the close is answered with the same code and reason.
            if (code != 4999) {
                AMRTCLogger.warn(TAG, "webSocket onClosing " + code + "  " + reason);
                webSocket.close(code, reason);
            }
        }

    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        AMRTCLogger.error(TAG, "webSocket onClosed" + code);
        // Only codes 1 to 3999 lead to a reconnect; the client's own 4999 and any other code of
        // 4000 or more leave the socket closed.
        if (code > 0 && code < 4000) {
            handleWebSocketDisconnect();
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, HttpResponse3 response) {
        super.onFailure(webSocket, t, response);
        Map<String, Object> data = new HashMap<>();
        data.put("message", "websocketFailure " + t.getMessage());
        AMRTCLogger.recordFailed("media.wssConnect", data);
        AMRTCLogger.error(TAG, "webSocket onFailure", t);
        // Every failure, including a failed connect attempt, enters the reconnect path, so a
        // server that stays down is retried every second (or at once without shouldRegisterBack)
        // until disconnect.
        handleWebSocketDisconnect();
    }

    /**
     * Holding the lock keeps this from interleaving with disconnect: once disconnect has set
     * mIsClosed and shut the executor down, this returns before scheduling anything on it.
     */
    private synchronized void handleWebSocketDisconnect() {
        if (mIsClosed) {
            AMRTCLogger.info(TAG, "closed by client ");
            return;
        }
        setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateClose);
        AMRTCLogger.info(TAG, "set close state and reconnect ");
        // Only the first failure after an open starts the timer, so later failures in the same
        // outage do not push the 40 second deadline back.
        if (mReconnectCount == 0 && mShouldRegisterBack) {
            startReconnectTimer();
        }
        // The old socket and any calls still pending on the client are cancelled before the new
        // attempt.
        if (null != mWebSocket) {
            mWebSocket.cancel();
        }
        mClient.dispatcher().cancelAll();
        mReconnectCount++;
        if (mShouldRegisterBack) {
            AMRTCLogger.info(TAG, " trying to reconnect for shouldRegisterBack");
            mExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            }, 1, TimeUnit.SECONDS);
        } else {
            // Without shouldRegisterBack the new attempt starts at once on this thread; connect
            // takes the same lock, which this thread already holds.
            connect();
        }
    }

    private void startReconnectTimer() {
        // Cancelling first keeps at most one give-up timer pending.
        stopReconnectTimer();
        mReconnectFuture = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                checkReconnect();
            }
        }, 40, TimeUnit.SECONDS);
    }

    /**
     * Runs 40 seconds after the first failure of an outage unless onOpen cancelled it; it only
     * reports, and reconnect attempts go on.
     */
    private void checkReconnect() {
        if (null != mMediaCallback) {
            mMediaCallback.onReconnectedFailed();
        }
        if (null != mAppCallback) {
            mAppCallback.onReconnectedFailed();
        }
    }

    private void stopReconnectTimer() {
        // cancel(true) may interrupt the task if it has already started, and the field is cleared
        // only when this call cancels it.
        if (mReconnectFuture != null && !mReconnectFuture.isCancelled()) {
            mReconnectFuture.cancel(true);
            mReconnectFuture = null;
        }
    }

    protected void sendRegisterInfo() {
        // Returns early when already Registered; after a drop the state has gone to Close and then
        // Open, so a reconnected socket registers again.
        if (mTransportState == AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {
            return;
        }
        AMRTCLogger.recordStart("media.wssRegister");
        JSONObject object;
        if (mShouldRegisterBack) {
            object = generateRegisterMessage();
        } else {
            object = mRegInfo;
        }
        AMRTCLogger.info(TAG, "send register info " + object);
        // The send is skipped if the socket is null, yet without shouldRegisterBack the state
        // still becomes Registered below.
        if (mWebSocket != null) {
            mWebSocket.send(object.toJSONString());
        }
        if (!mShouldRegisterBack) {
            AMRTCLogger.info(TAG, " websocket did register");
            setState(AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered);
        }
    }

    @Override
    public synchronized void disconnect() {
        // mIsClosed is set first so that disconnect events arriving during shutdown do not
        // reconnect.
        if (!mIsClosed){
            mIsClosed = true;
        }
        if (null != mWebSocket) {
            mIsClosed = true;
            // 4999 marks a client close: onClosing does not answer it and onClosed does not
            // reconnect for it, and the callbacks are cleared so that no further events reach
            // them.
            mWebSocket.close(4999, "close by client");
            mWebSocket = null;
            mMediaCallback = null;
            mAppCallback = null;
        }
        stopReconnectTimer();
        // The executor cannot be restarted, so this transport cannot reconnect after disconnect.
        mExecutor.shutdownNow();
    }

    @Override
    public void sendMsg(String jsonStr, String messageType, boolean quiet) {
        // Messages are dropped with a warning until registration completes and after any change
        // away from Registered.
        if (mTransportState != AMRTCMediaTransportState.kAMRTCMediaTransportStateRegistered) {
            AMRTCLogger.warn(TAG, " sendMcMsg failed , transport not register ");
            return;
        }
        if (null != mWebSocket) {
            boolean sent = false;
            // queueSize is the number of bytes already queued on the socket; the message is sent
            // only if the total stays under MAX_QUEUE_SIZE, otherwise sent stays false.
            if (mWebSocket.queueSize() + jsonStr.length() < MAX_QUEUE_SIZE) {
                sent = mWebSocket.send(jsonStr);
            } else {
                AMRTCLogger.warn(TAG, "sendMcMsg too large =========== ");
            }
            // quiet only suppresses the result log; the warnings above are still written.
            if (!quiet) {
                AMRTCLogger.info(TAG, "sendMcMsg result(" + sent + "), content:" + jsonStr);
            }
        } else {
            AMRTCLogger.warn(TAG, "sendMcMsg failed, webSocket is null, content:" + jsonStr);
        }
    }

    @Override
    public AMRTCMediaTransportState getCurrentTransportState() {
        return mTransportState;
    }

    @Override
    public void setMediaTransportAppCallback(AMRTCMediaTransportAppCallback appCallback) {
        mAppCallback = appCallback;
    }

    @Override
    public void setMediaTransportMediaCallback(AMRTCMediaTransportMediaCallback mediaCallback) {
        mMediaCallback = mediaCallback;
    }

    @Override
    public boolean isCreateByApp() {
        return mCreateByApp;
    }

    @Override
    public void setCreateByApp(boolean createByApp) {
        mCreateByApp = createByApp;
    }

    protected void setState(AMRTCMediaTransportState state) {
        // Setting the current state again does nothing, so each transition is reported once, first
        // to the app callback and then to the media callback.
        if (state == mTransportState) {
            return;
        }
        mTransportState = state;
        if (null != mAppCallback) {
            mAppCallback.onConnectState(mTransportState);
        }
        if (null != mMediaCallback) {
            mMediaCallback.onConnectState(mTransportState);
        }
    }

    /**
     * dispatch ws_meeting  msg
     */
    abstract void handleWsMeetingMsg(JSONObject wsMsg);

    /**
     * generate register message
     */
    abstract JSONObject generateRegisterMessage();

}
