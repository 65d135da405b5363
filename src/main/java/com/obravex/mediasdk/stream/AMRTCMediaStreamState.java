package com.obravex.mediasdk.stream;

/**
 * What happened to a local media stream, as the media connection reports it to
 * onMediaStreamChange: once it is created, it can be published.
 */
public enum AMRTCMediaStreamState {
    AMRTCMediaStreamStateCreateSuccess
}
