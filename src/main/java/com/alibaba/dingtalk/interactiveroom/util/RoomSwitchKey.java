package com.alibaba.dingtalk.interactiveroom.util;

/**
 * A switch of the interactive room read from the "im" config group. A constant switch keeps the
 * first value read for the rest of the process.
 */
public class RoomSwitchKey {
    /** Study rooms with shared music: the room handler and the music sync. */
    public static final RoomSwitchKey StudyTogetherWithMusic = new RoomSwitchKey("study_together_with_music", true);

    private final String key;
    private final boolean constant;

    public RoomSwitchKey(String key, boolean constant) {
        this.key = key;
        this.constant = constant;
    }

    public String getKey() {
        return key;
    }

    public boolean isConstant() {
        return constant;
    }
}
