package com.obravex.mediasdk.connection;

import com.obravex.mediasdk.stream.AMRTCMediaStream;
import com.obravex.mediasdk.stream.AMRTCMediaStreamState;
import java.util.List;

/** Stand-in for the media engine's listener of a media connection and its streams. */
public interface AMRTCMediaConnectionEventCallback {
    void onInitSuccess();

    void onRTCConnectionEvent(AMRTCMediaConnectionEvent eventCode);

    void onMediaStreamChange(AMRTCMediaStream stream, AMRTCMediaStreamState streamState);

    void onStreamsEvent(AMRTCMediaStreamsEvent eventCode, List<AMRTCMediaStream> mediaStreams);

    void onStreamEvent(AMRTCMediaStreamEvent eventCode, AMRTCMediaStream mediaStream);

    void onData(String data);

    void onHangUp(int code, String reason);

    void onSignalError(int errorCode, String message);

    void onWebRtcMsg(int message);

    void onRing(boolean ringBack);
}
