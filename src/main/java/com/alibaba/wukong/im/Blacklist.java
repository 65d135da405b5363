package com.alibaba.wukong.im;

/**
 * The block relation between the current user and one other user.
 */
public class Blacklist {

    public enum BlacklistStatus {
        /** Neither blocks the other. */
        NONE,
        /** The current user blocks the other user. */
        BLACKLISTING,
        /** The other user blocks the current user. */
        BLACKLISTED,
        /** Both block each other. */
        BOTH
    }

    private final long openId;
    private final BlacklistStatus status;

    public Blacklist(long openId, BlacklistStatus status) {
        this.openId = openId;
        this.status = status;
    }

    /** The other user. */
    public long getOpenId() {
        return openId;
    }

    public BlacklistStatus getStatus() {
        return status;
    }
}
