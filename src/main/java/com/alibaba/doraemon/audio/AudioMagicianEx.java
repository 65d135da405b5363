package com.alibaba.doraemon.audio;

/**
 * The extended audio artifact (Doraemon.getArtifact("AUDIOEX")): an AudioMagician whose playback
 * stream type can be chosen.
 */
public interface AudioMagicianEx extends AudioMagician {
    /**
     * Plays on this AudioManager stream type (STREAM_MUSIC, STREAM_VOICE_CALL, ...).
     */
    void setPlayStreamType(int streamType);
}
