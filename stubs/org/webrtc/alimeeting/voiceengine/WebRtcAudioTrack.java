package org.webrtc.alimeeting.voiceengine;

/**
 * Stand-in for the media engine's audio playout track (the engine is a host, not part of this
 * project): keeps the speaker-mute switch that the meeting's device manager sets and reads back.
 */
public class WebRtcAudioTrack {
    private static volatile boolean speakerMute = false;

    /** true mutes the meeting's sound output, false lets it play. */
    public static void setSpeakerMute(boolean mute) {
        speakerMute = mute;
    }

    public static boolean getSpeakerMutedState() {
        return speakerMute;
    }
}
