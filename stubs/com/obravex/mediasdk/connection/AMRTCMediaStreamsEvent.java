package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's events of a batch of remote streams. */
public enum AMRTCMediaStreamsEvent {
    RemoteStreamsAdded,
    RemoteStreamsSubscribed
}
