package taurus;

import com.alibaba.wukong.Callback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The locally kept members of each conversation, as the member list and its preload read and
 * write them. Answers come on the calling thread. The members are held in a {@link MemberCache};
 * dropping a conversation's entry makes the next member list load ask the server again.
 */
public final class MemberStore {

    public static final MemberStore instance = new MemberStore();

    private final MemberCache cache = new LruMemberCache();

    private MemberStore() {
    }

    public static MemberStore getInstance() {
        return instance;
    }

    /** Every member kept for cid. */
    public void queryMembers(String cid, Callback<? super List<MemberItem2>> callback) {
        List<MemberItem2> members;
        synchronized (this) {
            members = new ArrayList<>(cache.getMembers(cid));
        }
        if (callback != null) {
            callback.onSuccess(members);
        }
    }

    /** The kept members of cid among uids; a null or empty uids gives every member. */
    public void queryMembers(String cid, List<Long> uids, Callback<? super List<MemberItem2>> callback) {
        List<MemberItem2> members;
        synchronized (this) {
            members = new ArrayList<>(uids == null || uids.isEmpty()
                    ? cache.getMembers(cid) : cache.getMembersByIds(cid, uids));
        }
        if (callback != null) {
            callback.onSuccess(members);
        }
    }

    public void queryMembersByUids(String cid, List<Long> uids, Callback<? super List<MemberItem2>> callback) {
        queryMembers(cid, uids, callback);
    }

    /**
     * Replaces what is kept for cid by members and answers how many are kept. Without
     * includeRobot the robots are left out.
     */
    public void replaceMembers(String cid, List<MemberItem2> members, boolean includeRobot,
                               Callback<? super Integer> callback) {
        List<MemberItem2> kept = new ArrayList<>();
        if (members != null) {
            for (MemberItem2 member : members) {
                if (member != null && (includeRobot || !member.isRobot())) {
                    kept.add(member);
                }
            }
        }
        int count;
        synchronized (this) {
            cache.evictMembers(cid);
            count = kept.isEmpty() ? 0 : cache.putMembers(cid, kept);
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    /** Adds members to what is kept for cid; a member already kept is replaced in its place. */
    public void insertMembers(String cid, List<MemberItem2> members, Callback<? super Integer> callback) {
        int count;
        synchronized (this) {
            Map<Long, MemberItem2> merged = byUid(cache.getMembers(cid));
            if (members != null) {
                for (MemberItem2 member : members) {
                    if (member != null) {
                        merged.put(member.getUid(), member);
                    }
                }
            }
            count = cache.putMembers(cid, new ArrayList<>(merged.values()));
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    /** Rewrites the kept members of cid that members hold again; others are not added. */
    public void updateMembers(String cid, List<MemberItem2> members, Callback<? super Integer> callback) {
        int updated = 0;
        synchronized (this) {
            Map<Long, MemberItem2> merged = byUid(cache.getMembers(cid));
            if (members != null) {
                for (MemberItem2 member : members) {
                    if (member != null && merged.containsKey(member.getUid())) {
                        merged.put(member.getUid(), member);
                        updated++;
                    }
                }
            }
            if (updated > 0) {
                cache.putMembers(cid, new ArrayList<>(merged.values()));
            }
        }
        if (callback != null) {
            callback.onSuccess(updated);
        }
    }

    /** Deletes every member kept for cid and answers how many were deleted. */
    public void deleteAllMembers(String cid, Callback<? super Integer> callback) {
        int count;
        synchronized (this) {
            count = cache.evictMembers(cid);
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    /** Deletes the kept members of cid among uids and answers how many were deleted. */
    public void deleteMembers(String cid, List<Long> uids, Callback<? super Integer> callback) {
        int count = 0;
        synchronized (this) {
            List<MemberItem2> kept = new ArrayList<>();
            for (MemberItem2 member : cache.getMembers(cid)) {
                if (uids != null && uids.contains(member.getUid())) {
                    count++;
                } else {
                    kept.add(member);
                }
            }
            if (count > 0) {
                cache.evictMembers(cid);
                if (!kept.isEmpty()) {
                    cache.putMembers(cid, kept);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    /**
     * Called after each write so that the next read sees it. The members kept here are the store
     * itself, already written, with no cache in front of them to drop; evicting them would lose the
     * members the write just kept.
     */
    public synchronized void invalidateCache(String cid) {
    }

    /** How many members are kept for cid. */
    public synchronized int countMembers(String cid) {
        return cache.countMembers(cid);
    }

    private static Map<Long, MemberItem2> byUid(List<MemberItem2> members) {
        Map<Long, MemberItem2> map = new LinkedHashMap<>();
        if (members != null) {
            for (MemberItem2 member : members) {
                map.put(member.getUid(), member);
            }
        }
        return map;
    }
}
