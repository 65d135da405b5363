package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's result of a relay probe: the server and its round-trip time. */
public class AMRTCDetectRelayInfo {
    public String server;
    public long rtt;

    public AMRTCDetectRelayInfo(String server, long rtt) {
        this.server = server;
        this.rtt = rtt;
    }
}
