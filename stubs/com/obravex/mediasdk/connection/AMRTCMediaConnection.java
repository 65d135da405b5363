package com.obravex.mediasdk.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.obravex.mediasdk.rtc.AMRTCMediaFactory;
import com.obravex.mediasdk.stream.AMRTCMediaStream;
import com.obravex.mediasdk.stream.AMRTCMediaStreamState;
import com.obravex.mediasdk.stream.audio.AMRTCAudioManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the media engine's connection to the media server (the real-time engine is a host
 * that is not part of this project). It sends and receives no media; it keeps the state that the
 * meeting code reads back (connected, published and subscribed streams, microphone, camera,
 * screen sharing, beautifier, video effect, HD stream, audio output) and reports the connection's
 * progress to its listener the way the engine does: connected, then media negotiated, then the
 * streams that the room's other members publish, which it asks the media host (the signalling
 * server the connection's params name) for once its own stream is published. The connection to the
 * host stays open: the host tells it of the others' screen shares as they start and end, and it
 * tells the host of its own ("publish" and "unpublish" of the stream "screen-" and its uuid).
 */
public class AMRTCMediaConnection {
    private final AMRTCMediaConnectionEventCallback callback;
    private final Object connectionParams;
    private final AMRTCMediaConnectionConfig config;
    private final AMRTCMediaStreamController streamController;
    private final AMRTCAudioManager audioManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AMRTCMediaStream> published = new LinkedHashMap<>();
    private final Map<String, AMRTCMediaStream> subscribed = new LinkedHashMap<>();
    private final Map<String, Boolean> videoStreaming = new LinkedHashMap<>();
    private AMRTCStatsGroupListener statsListener;
    private String sessionId;
    private boolean connected;
    private boolean audioEnabled = true;
    private boolean cameraOpen;
    private boolean screenSharing;
    private boolean screenSharingLandscape;
    private boolean beautifierOpened;
    private boolean videoEffectEnabled;
    private int screenRotation;
    private int currentVideoInputIndex = -1;
    private int onlineUsers;
    private String hdUserId;
    private String aecDumpFile;
    private WebSocket mediaHost;

    public AMRTCMediaConnection(AMRTCMediaConnectionEventCallback callback, Object connectionParams,
                                AMRTCMediaConnectionConfig config, Object transport,
                                AMRTCMediaStreamController streamController) {
        this.callback = callback;
        this.connectionParams = connectionParams;
        this.config = config;
        this.streamController = streamController;
        this.audioManager = new AMRTCAudioManager(config != null && config.isUseSpeakerLouder());
        post(() -> callback.onInitSuccess());
    }

    private void post(Runnable r) {
        if (callback != null) {
            handler.post(r);
        }
    }

    public void connect() {
        if (connected) {
            return;
        }
        connected = true;
        sessionId = UUID.randomUUID().toString();
        post(() -> {
            callback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateOpen);
            callback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventConnected);
        });
    }

    public void connectIceRestart() {
        connected = false;
        connect();
    }

    public void disconnect(int code, String reason) {
        connected = false;
        for (AMRTCMediaStream s : published.values()) {
            s.close();
        }
        published.clear();
        subscribed.clear();
        videoStreaming.clear();
        statsListener = null;
        if (mediaHost != null) {
            mediaHost.close(1000, null);
        }
        cameraOpen = false;
        screenSharing = false;
        post(() -> callback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionSignalingChannelStateClose));
    }

    public boolean isConnected() {
        return connected;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Called by a local stream once it is set up on this connection. */
    public void onLocalStreamCreated(AMRTCMediaStream stream) {
        post(() -> callback.onMediaStreamChange(stream, AMRTCMediaStreamState.AMRTCMediaStreamStateCreateSuccess));
    }

    public void publishStream(AMRTCMediaStream stream) {
        if (stream == null) {
            return;
        }
        published.put(String.valueOf(stream.getStreamId()), stream);
        cameraOpen = stream.isHasVideo() && !stream.isVideoPaused();
        if (cameraOpen && currentVideoInputIndex < 0) {
            currentVideoInputIndex = 0;
        }
        post(() -> callback.onRTCConnectionEvent(AMRTCMediaConnectionEvent.AMRTCMediaConnectionEventMediaNegotiationSuccess));
        askPublishers();
    }

    /** Asks the media host for the room's other streams and announces each as added. */
    private void askPublishers() {
        if (!(connectionParams instanceof JSONObject) || ((JSONObject) connectionParams).getJSONObject("rtcWsRegInfo") == null) {
            return;
        }
        String host = ((JSONObject) connectionParams).getJSONObject("rtcWsRegInfo").getString("signalingServer");
        String participant = ((JSONObject) connectionParams).getJSONObject("bizInfo").getString("participant");
        if (host == null || host.isEmpty()) {
            return;
        }
        JSONObject ask = new JSONObject();
        ask.put("requestId", UUID.randomUUID().toString());
        ask.put("topic", "rtc");
        ask.put("messageType", "publishers");
        JSONObject from = new JSONObject();
        from.put("sessionId", participant);
        ask.put("from", from);
        mediaHost = new OkHttpClient().newWebSocket(new Request.Builder().url(host).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                socket.send(ask.toJSONString());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject message = JSON.parseObject(text);
                AMRTCMediaStreamEvent event = "unpublished".equals(message.getString("messageType"))
                        ? AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamRemoved
                        : AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamAdded;
                JSONArray publishers = JSON.parseObject(message.getString("data")).getJSONArray("publishers");
                for (int i = 0; publishers != null && i < publishers.size(); i++) {
                    JSONObject p = publishers.getJSONObject(i);
                    AMRTCMediaStream stream = new AMRTCMediaStream(p.getString("streamId"), p.getString("display"), "user", p.getBooleanValue("hasVideo"));
                    post(() -> callback.onStreamEvent(event, stream));
                }
            }
        });
    }

    /** Tells the media host of this device's screen share ("publish" or "unpublish" of its stream). */
    private void tellHost(String type, String uuid) {
        if (mediaHost != null) {
            mediaHost.send(new JSONObject().fluentPut("requestId", UUID.randomUUID().toString()).fluentPut("topic", "rtc")
                    .fluentPut("messageType", type).fluentPut("from", new JSONObject().fluentPut("sessionId", uuid))
                    .fluentPut("body", new JSONObject().fluentPut("streamId", "screen-" + uuid)).toJSONString());
        }
    }

    public void unPublishStream(AMRTCMediaStream stream) {
        if (stream != null) {
            published.remove(String.valueOf(stream.getStreamId()));
        }
    }

    public void subscribeStream(AMRTCMediaStream stream) {
        if (stream == null) {
            return;
        }
        String id = String.valueOf(stream.getStreamId());
        subscribed.put(id, stream);
        boolean disableVideo = streamController != null && streamController.shouldDisableVideo(id);
        videoStreaming.put(id, stream.isHasVideo() && !disableVideo);
        post(() -> callback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamSubscribed, stream));
    }

    public void subscribeStreams(List<AMRTCMediaStream> streams) {
        if (streams == null) {
            return;
        }
        for (AMRTCMediaStream s : streams) {
            String id = String.valueOf(s.getStreamId());
            subscribed.put(id, s);
            boolean disableVideo = streamController != null && streamController.shouldDisableVideo(id);
            videoStreaming.put(id, s.isHasVideo() && !disableVideo);
        }
        List<AMRTCMediaStream> copy = new ArrayList<>(streams);
        post(() -> callback.onStreamsEvent(AMRTCMediaStreamsEvent.RemoteStreamsSubscribed, copy));
    }

    public void unsubscribeStream(AMRTCMediaStream stream) {
        if (stream == null) {
            return;
        }
        String id = String.valueOf(stream.getStreamId());
        subscribed.remove(id);
        videoStreaming.remove(id);
        post(() -> callback.onStreamEvent(AMRTCMediaStreamEvent.AMRTCMediaConnectionEventRemoteStreamUnSubscribed, stream));
    }

    /** Starts or stops receiving the video of the member's stream; true once applied. */
    public boolean streamVideo(String uuid, boolean enable) {
        videoStreaming.put(String.valueOf(uuid), enable);
        return true;
    }

    public boolean isVideoStreaming(String uuid) {
        Boolean b = videoStreaming.get(String.valueOf(uuid));
        return b != null && b;
    }

    public AMRTCMediaStream getStreamBySSRC(String ssrc, boolean isVideo) {
        AMRTCMediaStream s = subscribed.get(mapSSRCToTrackId(ssrc));
        return s != null ? s : published.get(mapSSRCToTrackId(ssrc));
    }

    /** The engine names tracks by stream id; the stand-in's ssrc is that id. */
    public String mapSSRCToTrackId(String ssrc) {
        return ssrc;
    }

    public void updateOnlineUsers(int count) {
        onlineUsers = count;
    }

    public int getOnlineUsers() {
        return onlineUsers;
    }

    public AMRTCAudioManager getAudioManager() {
        return audioManager;
    }

    public void setAudioEnable(boolean enable) {
        audioEnabled = enable;
    }

    public boolean getAudioEnableState() {
        return audioEnabled;
    }

    public boolean isSpeakerEnabled() {
        return audioManager.getSelectedAudioDevice() == AMRTCAudioManager.AudioDevice.SPEAKER_PHONE;
    }

    public void changeAudioOutputDevice(AMRTCAudioManager.AudioDevice device) {
        audioManager.selectAudioDevice(device);
    }

    public void startCameraCapture() {
        cameraOpen = true;
        if (currentVideoInputIndex < 0) {
            currentVideoInputIndex = 0;
        }
    }

    public void stopCameraCapture() {
        cameraOpen = false;
    }

    public boolean isCameraOpen() {
        return cameraOpen;
    }

    public int getCurrentVideoInputIndex() {
        return currentVideoInputIndex;
    }

    public void changeVideoInputDevice(int index, AMRTCMediaFactory.AMRTCSwitchCameraCallBack callBack) {
        boolean ok = index >= 0;
        if (ok) {
            currentVideoInputIndex = index;
        }
        if (callBack != null) {
            handler.post(() -> callBack.onCameraSwitchCompleted(ok, index, ok ? null : "no such camera"));
        }
    }

    /** Returns whether the capture started; it does not while a share runs. */
    public boolean startScreenShare(Intent screenCaptureIntent, Context context, String uuid, boolean forceLandscape,
                                    Object projectionCallback) {
        if (screenSharing || screenCaptureIntent == null) {
            return false;
        }
        screenSharing = true;
        screenSharingLandscape = forceLandscape;
        tellHost("publish", uuid);
        return true;
    }

    public void stopScreenShare(String uuid, boolean supportVideo, boolean startCamera) {
        if (screenSharing) {
            tellHost("unpublish", uuid);
        }
        screenSharing = false;
        if (supportVideo && startCamera) {
            startCameraCapture();
        }
    }

    public boolean isScreenSharing() {
        return screenSharing;
    }

    public void changScreenSharingLandScape(boolean landscape) {
        screenSharingLandscape = landscape;
    }

    public void openBeautifier(boolean open) {
        beautifierOpened = open;
    }

    public boolean isBeautifierOpened() {
        return beautifierOpened;
    }

    /** Effects are available when the connection was configured with them. */
    public boolean isVideoEffectAvailable() {
        return config != null && config.isVideoEffectEnable();
    }

    public boolean isVideoEffectEnable() {
        return videoEffectEnabled;
    }

    public void setVideoEffectEnable(boolean enable) {
        videoEffectEnabled = enable;
    }

    public void updateVideoEffect(int mode, byte[] data, int width, int height, int channelCount) {
        videoEffectEnabled = videoEffectEnabled || data != null;
    }

    public void updateScreenRotationForVideoEffect(int rotation) {
        screenRotation = rotation;
    }

    public void enableHDVideo(String userId, Map<String, ?> extra) {
        hdUserId = userId;
    }

    public String getHdUserId() {
        return hdUserId;
    }

    public void startAECDump(String path, String fileName) {
        aecDumpFile = path;
    }

    public void stopAECDump() {
        aecDumpFile = null;
    }

    public void startGetStats(AMRTCStatsGroupListener listener) {
        statsListener = listener;
    }

    /** Reports one "ssrc" entry a stream, carrying its direction and media type. */
    public void getInstantStatusForMedia(AMRTCStatsCallback statsCallback) {
        if (statsCallback == null) {
            return;
        }
        List<AMRTCStatsReport> reports = new ArrayList<>();
        for (AMRTCMediaStream s : published.values()) {
            reports.add(new AMRTCStatsReport(s.getStreamId(), "ssrc", new AMRTCStatsReport.AMRTCValue[]{
                    new AMRTCStatsReport.AMRTCValue("mediaType", "audio"),
                    new AMRTCStatsReport.AMRTCValue("bytesSent", "0")}));
        }
        for (AMRTCMediaStream s : subscribed.values()) {
            reports.add(new AMRTCStatsReport(s.getStreamId(), "ssrc", new AMRTCStatsReport.AMRTCValue[]{
                    new AMRTCStatsReport.AMRTCValue("mediaType", "audio"),
                    new AMRTCStatsReport.AMRTCValue("bytesRecv", "0")}));
        }
        statsCallback.onCompleted(connected, reports.toArray(new AMRTCStatsReport[0]));
    }

    public List<AMRTCMediaStream> getSubscribedStreams() {
        return Collections.unmodifiableList(new ArrayList<>(subscribed.values()));
    }
}
