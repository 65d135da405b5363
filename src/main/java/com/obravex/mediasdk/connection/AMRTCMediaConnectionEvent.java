package com.obravex.mediasdk.connection;

/**
 * Events of the media connection: the connection is up, the media negotiation succeeded or
 * failed, the data channel failed to connect, the signaling channel opened or closed.
 */
public enum AMRTCMediaConnectionEvent {
    AMRTCMediaConnectionEventConnected,
    AMRTCMediaConnectionEventMediaNegotiationSuccess,
    AMRTCMediaConnectionEventMediaNegotiationFailed,
    AMRTCMediaConnectionEventDataChannelConnectedFailed,
    AMRTCMediaConnectionSignalingChannelStateOpen,
    AMRTCMediaConnectionSignalingChannelStateClose
}
