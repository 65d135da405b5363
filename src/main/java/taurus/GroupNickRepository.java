package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.GroupNickObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local store of group member nicks, by conversation and member. Nicks fetched from the
 * server are saved here (listeners hear of them) and read back before asking the server again.
 */
public class GroupNickRepository {

    private final Map<String, Map<Long, GroupNickObject>> nicks = new ConcurrentHashMap<>();

    /** The stored nick of the member, or null when none is stored. */
    public GroupNickObject getCached(String cid, long uid) {
        if (cid == null) {
            return null;
        }
        Map<Long, GroupNickObject> members = nicks.get(cid);
        GroupNickObject nick = members == null ? null : members.get(uid);
        return nick == null ? null : nick.copy();
    }

    /** As getCached: the local store is the only place this repository reads from. */
    public GroupNickObject getNick(String cid, long uid, boolean onlyFromCache) {
        return getCached(cid, uid);
    }

    /** The stored nick, or an exception "not_found" when the member has none. */
    public void load(String cid, long uid, Callback<GroupNickObject> callback) {
        GroupNickObject nick = getCached(cid, uid);
        if (nick == null) {
            CallbackUtils.onException(callback, "not_found", "no group nick of " + uid + " in " + cid);
        } else {
            CallbackUtils.onSuccess(callback, nick);
        }
    }

    /** The stored nicks of those members that have one, in the order asked. */
    public void loadNicks(String cid, List<Long> uids, Callback<List<GroupNickObject>> callback) {
        List<GroupNickObject> result = new ArrayList<>();
        if (uids != null) {
            for (Long uid : uids) {
                GroupNickObject nick = uid == null ? null : getCached(cid, uid);
                if (nick != null) {
                    result.add(nick);
                }
            }
        }
        CallbackUtils.onSuccess(callback, result);
    }

    public void delete(String cid, long uid, Callback<Void> callback) {
        if (cid != null) {
            Map<Long, GroupNickObject> members = nicks.get(cid);
            if (members != null) {
                members.remove(uid);
            }
        }
        CallbackUtils.onSuccess(callback, null);
    }

    /**
     * Stores the nicks (pinyin filled in where missing) and tells the listeners. With clearOldCids
     * the nicks stored before for the conversations in the list are dropped first. The callback
     * gets the number stored.
     */
    public void saveNicks(List<? extends GroupNickObject> groupNicks, Callback<Integer> callback, boolean clearOldCids) {
        List<GroupNickObject> saved = new ArrayList<>();
        if (groupNicks != null) {
            if (clearOldCids) {
                Set<String> cids = new HashSet<>();
                for (GroupNickObject nick : groupNicks) {
                    if (nick != null && nick.getConversationId() != null) {
                        cids.add(nick.getConversationId());
                    }
                }
                for (String cid : cids) {
                    nicks.remove(cid);
                }
            }
            for (GroupNickObject nick : groupNicks) {
                if (nick == null || nick.getConversationId() == null) {
                    continue;
                }
                GroupNickObject stored = nick.copy();
                stored.completeIfNecessary();
                Map<Long, GroupNickObject> members = nicks.get(stored.getConversationId());
                if (members == null) {
                    members = new ConcurrentHashMap<>();
                    Map<Long, GroupNickObject> existing = nicks.putIfAbsent(stored.getConversationId(), members);
                    if (existing != null) {
                        members = existing;
                    }
                }
                members.put(stored.getOpenId(), stored);
                saved.add(stored.copy());
            }
        }
        GroupNickNotifier.getInstance().notifyUpdated(saved);
        CallbackUtils.onSuccess(callback, saved.size());
    }

    public void saveNick(GroupNickObject nick, Callback<Integer> callback, boolean clearOldCid) {
        List<GroupNickObject> list = new ArrayList<>(1);
        if (nick != null) {
            list.add(nick);
        }
        saveNicks(list, callback, clearOldCid);
    }
}
