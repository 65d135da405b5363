package com.obravex.mediasdk.connection;

/**
 * Which side of the media connection this end plays: the client (the default) or the server.
 */
public enum AMRTCMediaConnectionMode {
    AMRTCMediaConnectionModeClient,
    AMRTCMediaConnectionModeServer
}
