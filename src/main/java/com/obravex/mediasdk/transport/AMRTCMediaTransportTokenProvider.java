package com.obravex.mediasdk.transport;

/**
 * Gives the media transport the current token to register with (phone mode), so a register after
 * a reconnect carries a fresh one.
 */
public interface AMRTCMediaTransportTokenProvider {

    /** The current token; null or empty when none is known. */
    String getToken();
}
