/*
 * Stand-in for the meeting WebRTC engine's PeerConnectionFactory (org.webrtc.alimeeting). Only the
 * process-wide multi-path audio switch is here: it is kept and read back, no media is sent.
 */
package org.webrtc.alimeeting;

public class PeerConnectionFactory {

    private static volatile boolean multiPathAudioState;

    public static boolean getMultiPathAudioState() {
        return multiPathAudioState;
    }

    public static void setMultiPathAudioState(boolean enabled) {
        multiPathAudioState = enabled;
    }
}
