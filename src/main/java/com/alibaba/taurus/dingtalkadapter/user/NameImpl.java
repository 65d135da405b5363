/*
 * Resolves the name to show for users in a conversation as PatchEntry objects, whose url field
 * carries the chosen display name. Every path ends in convertToNameWrapper, which combines the
 * group nickname in cid with the profile's alias and nick according to the name scheme. Profiles
 * come from the contact cache first, or from an asynchronous getUserProfile or getUserProfileList
 * fetch when missing. For SESSION_GROUP_NORMAL the group nickname is requested from
 * GroupNickService when it is not held locally. Results and errors reach the caller only through
 * its Callback.
 */
package com.alibaba.taurus.dingtalkadapter.user;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.DataCallback2;
import taurus.DisplayNames;
import taurus.PatchEntry;

public class NameImpl extends NameInterface {

    @Override
    public void getNameToShow(final String cid, final long mid, final long uid, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<PatchEntry> callback) {
        // Without a callback there is nowhere to deliver a result, so nothing is looked up.
        if (callback == null) {
            return;
        }
        // Group-session names depend on the group nickname, so this scheme skips the plain cache
        // shortcut and takes the path that first requests a missing nickname.
        if (nameScheme == DingtalkBaseConsts.NAME_SCHEME.SESSION_GROUP_NORMAL) {
            getLatestGroupNickWrapName(cid, mid, uid, nameScheme, callback);
            return;
        }
        // A cached profile is converted and reported with no fetch.
        PatchEntry nameWrapper = getNameToShowFromCache(cid, mid, uid, nameScheme);
        if (nameWrapper != null) {
            CallbackUtils.onSuccess(callback, nameWrapper);
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new DataCallback2<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject userProfileObject) {
                // The fetched profile is converted with the caller's uid, not a uid read from the
                // profile.
                CallbackUtils.onSuccess(callback, convertToNameWrapper(cid, mid, uid, userProfileObject, nameScheme));
            }

            @Override
            public void onException(String code, String reason) {
                CallbackUtils.onException(callback, code, reason);
            }

            @Override
            public void onProgress(UserProfileObject userProfileObject, int progress) {

            }
        });
    }

    public void getLatestGroupNickWrapName(final String cid, final long mid, final long uid, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<PatchEntry> callback) {

        // The profile is needed either way: the cache is tried first, and a fetch is made only on
        // a miss.
        UserProfileObject model = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);

        if (model == null) {
            ContactInterface.getInterfaceImpl().getUserProfile(uid, new DataCallback2<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    wrapLatestGroupNick(nameScheme, cid, mid, uid, userProfileObject, callback);
                }

                @Override
                public void onException(String code, String reason) {
                    CallbackUtils.onException(callback, code, reason);
                }

                @Override
                public void onProgress(UserProfileObject userProfileObject, int progress) {

                }
            });
        } else {
            wrapLatestGroupNick(nameScheme, cid, mid, uid, model, callback);
        }
    }

    private void wrapLatestGroupNick(final DingtalkBaseConsts.NAME_SCHEME nameScheme, final String cid, final long mid, final long uid, final UserProfileObject model, final Callback<PatchEntry> callback) {
        GroupNickService groupNickService = IMEngine.getIMService(GroupNickService.class);
        if (groupNickService == null) {
            CallbackUtils.onException(callback, "404", "no groupNickService");
            return;
        }
        // A nickname held locally will also be found by getNickName's own sync lookup inside the
        // conversion, so the result is built at once.
        GroupNickObject groupNickObject = groupNickService.getGroupNickSync(cid, uid, true);
        if (groupNickObject != null) {
            CallbackUtils.onSuccess(callback, convertToNameWrapper(cid, mid, uid, model, nameScheme));
            return;
        }

        List<Long> uids = new ArrayList<>(1);
        uids.add(uid);
        // The returned list is not read; convertToNameWrapper repeats the sync lookup through
        // getNickName instead.
        groupNickService.listGroupNicks(cid, uids, new Callback<List<GroupNickObject>>() {
            @Override
            public void onProgress(List<GroupNickObject> groupNickObjects, int progress) {

            }

            @Override
            public void onSuccess(List<GroupNickObject> groupNickObjects) {

                CallbackUtils.onSuccess(callback, convertToNameWrapper(cid, mid, uid, model, nameScheme));
            }

            @Override
            public void onException(String code, String reason) {
                // A failed nickname request is not an error for the caller: the name is still
                // built, and the nickname part is whatever the sync lookup finds.
                CallbackUtils.onSuccess(callback, convertToNameWrapper(cid, mid, uid, model, nameScheme));
            }
        });

    }

    @Override
    public PatchEntry getNameToShowFromCache(String cid, long mid, long uid, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
        // Only the profile has to be cached; the group nickname is read synchronously during
        // conversion and may be empty.
        UserProfileObject model = ContactInterface.getInterfaceImpl().getUserProfileFromCache(uid);
        if (model == null) {
            return null;
        }
        return convertToNameWrapper(cid, mid, uid, model, nameScheme);
    }

    @Override
    public void getNameToShowAsync(String cid, long mid, long uid, DingtalkBaseConsts.NAME_SCHEME nameScheme, Callback<PatchEntry> callback) {
        this.getNameToShow(cid, mid, uid, nameScheme, callback);
    }

    @Override
    public void getNameToShow(final String cid, final long mid, final List<Long> uids, final DingtalkBaseConsts.NAME_SCHEME nameScheme, final Callback<List<PatchEntry>> callback) {
        if (callback == null) {
            return;
        }

        // A null or empty list succeeds at once with an empty list, and nothing is looked up.
        if (uids == null || uids.isEmpty()) {
            CallbackUtils.onSuccess(callback, Collections.<PatchEntry>emptyList());
            return;
        }

        final List<Long> uidMissingCache = new ArrayList<>(uids.size());
        final List<PatchEntry> result = new ArrayList<>(uids.size());

        for (Long uid : uids) {
            // Null ids are dropped, so the result can be shorter than the input.
            if(uid == null) {
                continue;
            }
            // Cache hits go into result now; misses are gathered for a single batch fetch.
            PatchEntry nameWrapper = this.getNameToShowFromCache(cid, mid, uid, nameScheme);
            if (nameWrapper == null) {
                uidMissingCache.add(uid);
            } else {
                result.add(nameWrapper);
            }
        }

        // Cached entries come first and fetched ones after. For example, ids [1, 2, 3] with only 2
        // uncached give entries in the order [1, 3, 2].
        if (uidMissingCache.isEmpty()) {
            CallbackUtils.onSuccess(callback, result);
        } else {
            ContactInterface.getInterfaceImpl().getUserProfileList(uidMissingCache, new DataCallback2<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> userProfileModels) {
                    for (int i = 0; i < userProfileModels.size(); i++) {
                        // Each fetched entry takes its uid from the profile itself rather than
                        // from uidMissingCache.
                        result.add(NameImpl.convertToNameWrapper(cid, mid, userProfileModels.get(i).uid, userProfileModels.get(i), nameScheme));
                    }
                    CallbackUtils.onSuccess(callback, result);
                }

                @Override
                public void onException(String code, String reason) {
                    // A failed batch discards the cached entries already collected, and the caller
                    // receives only the error.
                    CallbackUtils.onException(callback, code, reason);
                }

                @Override
                public void onProgress(List<UserProfileObject> userProfileModels, int progress) {
                }
            });
        }

    }

    private static PatchEntry convertToNameWrapper(String cid, long mid, long uid, UserProfileObject model, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
        PatchEntry nameWrapper = new PatchEntry(cid, mid, uid);
        // The scheme decides how the group nickname, alias and nick are combined. The helpers
        // below give "" for a null alias or nick, and for a missing nickname service or nickname
        // object.
        nameWrapper.setUrl(DisplayNames.displayNameForScheme(nameScheme, getNickName(uid, cid), getAlias(model), getUserName(model)));
        return nameWrapper;
    }

    private static String getUserName(UserProfileObject model) {
        String name = model.nick;
        return name == null ? "" : name;
    }

    private static String getAlias(UserProfileObject model) {
        String name = model.alias;
        return name == null ? "" : name;
    }

    /**
     * Looks up the nickname of uid in conversation cid synchronously and starts from "" so that a
     * missing service or nickname object yields an empty string.
     */
    private static String getNickName(long uid, String cid) {

        String result = "";
        GroupNickService groupNickService = IMEngine.getIMService(GroupNickService.class);
        if (groupNickService != null) {
            GroupNickObject groupNick = groupNickService.getGroupNickSync(cid, uid, true);
            if (groupNick != null) {
                result = groupNick.getGroupNick();
            }
        }
        return result;
    }

    @Override
    public String getDisplayName(String userName, String matchKey, String matchValue, String userUrl) {
        // Returns the match key unchanged; the user name, match value and URL are ignored.
        return matchKey;
    }
}
