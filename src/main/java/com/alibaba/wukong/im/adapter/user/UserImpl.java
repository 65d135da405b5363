package com.alibaba.wukong.im.adapter.user;

import com.alibaba.wukong.im.User;

/**
 * A User known only by its open id;.
 */
public class UserImpl implements User {
    private final long mOpenId;

    public UserImpl(long openId) {
        mOpenId = openId;
    }

    @Override
    public long openId() {
        return mOpenId;
    }

    /**
     * No profile is loaded for an id-only user, so its profile version is 0 (none yet).
     */
    @Override
    public long version() {
        return 0L;
    }
}
