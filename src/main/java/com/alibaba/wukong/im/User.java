package com.alibaba.wukong.im;

/**
 * An IM user as the engine knows it: the open id and the version of the user's profile.
 */
public interface User {

    long openId();

    long version();
}
