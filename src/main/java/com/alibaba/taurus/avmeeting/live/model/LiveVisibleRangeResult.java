package com.alibaba.taurus.avmeeting.live.model;

import java.io.Serializable;
import java.util.List;

/**
 * Who may watch a meeting's live (/gov/live/getVisibleRange): everyone, or, when isLimited, only
 * the users and conversations listed in vals.
 */
public class LiveVisibleRangeResult implements Serializable {
    public boolean isLimited;
    public Range vals;

    /** The users (userIds) and group conversations (cids) a limited live is visible to. */
    public static class Range implements Serializable {
        public List<String> userIds;
        public List<String> cids;
    }
}
