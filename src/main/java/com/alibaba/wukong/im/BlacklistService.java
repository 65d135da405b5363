package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

/**
 * The current user's blacklist: whom they block, and adding and removing a block.
 */
public interface BlacklistService {

    void getBlacklistStatus(long openId, Callback<Blacklist> callback);

    void addToBlacklist(long openId, Callback<Void> callback);

    void removeFromBlacklist(long openId, Callback<Void> callback);
}
