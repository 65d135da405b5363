package com.obravex.mediasdk.connection;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the media engine's local TURN detection. There is no network probe here: each
 * server is reported as a relay with an unknown round-trip time (-1), no public address is found,
 * and the local address is unknown.
 */
public class AMRTCMediaLocalTurnDetect {
    private final Context context;
    private final AMRTCDetectCompletionHandler handler;

    public AMRTCMediaLocalTurnDetect(Context context, AMRTCDetectCompletionHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void detectLocalTurnServerWithIceServices(List<AMRTCIceServer> iceServers) {
        List<AMRTCDetectRelayInfo> relays = new ArrayList<>();
        if (iceServers != null) {
            for (AMRTCIceServer server : iceServers) {
                relays.add(new AMRTCDetectRelayInfo(server.url, -1));
            }
        }
        if (handler != null) {
            handler.onDetectComplete(new ArrayList<AMRTCDetectPublicInfo>(), relays, null);
        }
    }
}
