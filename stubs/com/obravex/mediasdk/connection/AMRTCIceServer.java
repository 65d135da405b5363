package com.obravex.mediasdk.connection;

/**
 * Stand-in for the media engine's ICE server entry (the real-time media engine is a host that is
 * not part of this project): a TURN/STUN url with its user name and password.
 */
public class AMRTCIceServer {
    public final String url;
    public final String username;
    public final String password;

    public AMRTCIceServer(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }
}
