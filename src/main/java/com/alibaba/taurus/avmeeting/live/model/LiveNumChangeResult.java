package com.alibaba.taurus.avmeeting.live.model;

import java.io.Serializable;

/**
 * The answer of /gov/live/join and /gov/live/leave: the live audience size after the change.
 */
public class LiveNumChangeResult implements Serializable {
    public int liveUserNum;

    @Override
    public String toString() {
        return "LiveNumChangeResult{liveUserNum=" + liveUserNum + "}";
    }
}
