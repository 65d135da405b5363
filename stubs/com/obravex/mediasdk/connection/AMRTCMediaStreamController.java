package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's question whether a remote stream's video stays off. */
public interface AMRTCMediaStreamController {
    boolean shouldDisableVideo(String streamId);

    boolean shouldModifyAddedStream(String streamId, boolean status);
}
