package com.alibaba.wukong.im.adapter.user;

import com.alibaba.wukong.im.User;

import java.util.Collections;
import java.util.List;

import taurus.TaurusSdk;
import taurus.UserRepository;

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

    /**
     * The name that the contact cache holds for the open id; null when the user is not cached.
     */
    @Override
    public String nickname() {
        com.alibaba.taurus.user.interfaze.model.User user = cachedUser();
        return user == null ? null : user.name;
    }

    /**
     * The avatar that the contact cache holds for the open id; null when the user is not cached.
     */
    @Override
    public String avatar() {
        com.alibaba.taurus.user.interfaze.model.User user = cachedUser();
        return user == null ? null : user.avatar;
    }

    /** Reads the cache only: a user that is not cached is not fetched here. */
    private com.alibaba.taurus.user.interfaze.model.User cachedUser() {
        UserRepository userRepository = TaurusSdk.getService(UserRepository.class);
        if (userRepository == null) {
            return null;
        }
        List<com.alibaba.taurus.user.interfaze.model.User> users =
                userRepository.getUsers(Collections.singletonList(String.valueOf(mOpenId)));
        return users == null || users.isEmpty() ? null : users.get(0);
    }
}
