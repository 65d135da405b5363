package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's events of one remote stream. */
public enum AMRTCMediaStreamEvent {
    AMRTCMediaConnectionEventRemoteStreamAdded,
    AMRTCMediaConnectionEventRemoteStreamRemoved,
    AMRTCMediaConnectionEventRemoteStreamSubscribed,
    AMRTCMediaConnectionEventRemoteStreamUnSubscribed,
    AMRTCMediaConnectionEventRemoteStreamReceive,
    AMRTCMediaConnectionEventRemoteStreamNotReceive,
    AMRTCMediaConnectionEventNetWeak,
    AMRTCMediaConnectionEventNetGrade
}
