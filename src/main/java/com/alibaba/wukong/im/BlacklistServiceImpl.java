/*
 * Keeps each peer's block relation in a concurrent map keyed by open id, for the life of this
 * instance, and answers each call through CallbackUtils before returning.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The blacklist kept by this engine: the block relation of each user the current user has dealt
 * with, held for the session.
 */
public class BlacklistServiceImpl implements BlacklistService {

    private final Map<Long, Blacklist.BlacklistStatus> statuses = new ConcurrentHashMap<>();

    @Override
    public void getBlacklistStatus(long openId, Callback<Blacklist> callback) {
        // An absent id reads as NONE, so a peer never blocked needs no entry.
        Blacklist.BlacklistStatus status = statuses.get(openId);
        CallbackUtils.onSuccess(callback, new Blacklist(openId, status == null ? Blacklist.BlacklistStatus.NONE : status));
    }

    @Override
    public void addToBlacklist(long openId, Callback<Void> callback) {
        // Only adding rejects non-positive ids, with error 400; lookup and removal take any id.
        if (openId <= 0) {
            CallbackUtils.onException(callback, "400", "invalid openId");
            return;
        }
        Blacklist.BlacklistStatus old = statuses.get(openId);
        // Keeps the peer's side: BLACKLISTED or BOTH becomes BOTH, and absent, NONE or
        // BLACKLISTING becomes BLACKLISTING.
        boolean blockedByPeer = old == Blacklist.BlacklistStatus.BLACKLISTED || old == Blacklist.BlacklistStatus.BOTH;
        statuses.put(openId, blockedByPeer ? Blacklist.BlacklistStatus.BOTH : Blacklist.BlacklistStatus.BLACKLISTING);
        CallbackUtils.onSuccess(callback, null);
    }

    @Override
    public void removeFromBlacklist(long openId, Callback<Void> callback) {
        Blacklist.BlacklistStatus old = statuses.get(openId);
        // Drops only the current user's side: BOTH becomes BLACKLISTED, BLACKLISTING is removed so
        // it reads NONE, and BLACKLISTED or absent stays as is; success is reported in every case.
        if (old == Blacklist.BlacklistStatus.BOTH) {
            statuses.put(openId, Blacklist.BlacklistStatus.BLACKLISTED);
        } else if (old == Blacklist.BlacklistStatus.BLACKLISTING) {
            statuses.remove(openId);
        }
        CallbackUtils.onSuccess(callback, null);
    }
}
