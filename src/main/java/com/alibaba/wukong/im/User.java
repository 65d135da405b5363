package com.alibaba.wukong.im;

/**
 * An IM user as the engine knows it: the open id and the version of the user's profile.
 */
public interface User {

    long openId();

    long version();

    /** The user's nickname, or null while the user's profile is not known. */
    String nickname();

    /** The media id of the user's avatar, or null while the user's profile is not known. */
    String avatar();
}
