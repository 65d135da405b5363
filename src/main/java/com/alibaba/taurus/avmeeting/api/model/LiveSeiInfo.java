package com.alibaba.taurus.avmeeting.api.model;

import java.io.Serializable;

/**
 * What a live stream's SEI frame carries (JSON): the participant sharing the screen (empty when
 * nobody shares) and the names of those speaking (empty when nobody speaks).
 */
public class LiveSeiInfo implements Serializable {
    public String sharingParticipant;
    public String speakingParticipants;
}
