/*
 * The states a signalling channel moves through, read with getCurrentTransportState and passed to
 * both callbacks' onConnectState.
 */
package com.obravex.mediasdk.transport;

/** Where a signalling channel stands. */
public enum AMRTCMediaTransportState {
    kAMRTCMediaTransportStateNew,
    kAMRTCMediaTransportStateOpen,
    kAMRTCMediaTransportStateRegistered,
    kAMRTCMediaTransportStateRegisteredFailed,
    kAMRTCMediaTransportStateClose
}
