/*
 * Declares group nickname lookup, listing, update and removal per conversation and openId, plus
 * listener registration and the pinyin resolver used for nicks.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.Callback;

import java.util.List;

import taurus.ResolverHolder;

public interface GroupNickService {
    /**
     * Takes a ResolverHolder.Resolver, the same type GroupNickObject calls through ResolverHolder
     * to build pinyin.
     */
    void setConvertPinyinManager(ResolverHolder.Resolver resolver);

    void getGroupNick(String conversationId, long openId, Callback<GroupNickObject> callback);
    /**
     * Returns the result directly instead of through a callback; the refresh flag is passed in by
     * the caller.
     */
    GroupNickObject getGroupNickSync(String conversationId, long openId, boolean refresh);

    void getGroupNick(String conversationId, List<Long> openId, Callback<List<GroupNickObject>> callback);

    void listGroupNicks(String conversationId, List<Long> groupNicks, Callback<List<GroupNickObject>> callback);

    void updateGroupNick(GroupNickObject groupNick, Callback<Void> callback);

    void removeGroupNick(String conversationId, long openId, Callback<Void> callback);

    /**
     * The clearOldData flag is passed with the batch, and an Integer result is delivered through
     * the callback.
     */
    void updateLocalGroupNicks(List<GroupNickObject> groupNicks, Callback<Integer> callback, boolean clearOldData);

    void addGroupNickListener(GroupNickListener listener);
    void removeGroupNickListener(GroupNickListener listener);
}
