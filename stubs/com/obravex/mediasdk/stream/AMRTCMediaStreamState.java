package com.obravex.mediasdk.stream;

/** Stand-in for the media engine's life-cycle states of a local stream. */
public enum AMRTCMediaStreamState {
    AMRTCMediaStreamStateCreateSuccess,
    AMRTCMediaStreamStateCreateFailed,
    AMRTCMediaStreamStateClosed
}
