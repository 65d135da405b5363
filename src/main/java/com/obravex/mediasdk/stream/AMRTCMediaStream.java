package com.obravex.mediasdk.stream;

/**
 * A media stream of a meeting, local or remote, known by the id the media server gives it.
 */
public class AMRTCMediaStream {

    private final String streamId;

    public AMRTCMediaStream(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
