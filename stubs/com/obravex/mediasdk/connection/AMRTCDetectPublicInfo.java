package com.obravex.mediasdk.connection;

/** Stand-in for the media engine's result of a public-address probe: the address it saw. */
public class AMRTCDetectPublicInfo {
    public String ip;
    public String server;

    public AMRTCDetectPublicInfo(String ip, String server) {
        this.ip = ip;
        this.server = server;
    }
}
