package taurus;

import com.alibaba.wukong.Callback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members of each group that the member list has loaded, by conversation and uid, so a chat
 * row can show a sender's custom roles without loading the whole list again.
 */
public class MemberInfoLoader {

    private static final MemberInfoLoader instance = new MemberInfoLoader();

    private final Map<String, Map<Long, MemberItem2>> members = new HashMap<String, Map<Long, MemberItem2>>();

    public static MemberInfoLoader getInstance() {
        return instance;
    }

    /** Keeps the loaded members of the conversation, replacing those of the same uid. */
    public synchronized void putMembers(String cid, List<MemberItem2> items) {
        if (cid == null || items == null) {
            return;
        }
        Map<Long, MemberItem2> byUid = members.get(cid);
        if (byUid == null) {
            byUid = new HashMap<Long, MemberItem2>();
            members.put(cid, byUid);
        }
        for (MemberItem2 item : items) {
            if (item != null) {
                byUid.put(item.getUid(), item);
            }
        }
    }

    /** Answers the member, or null when the conversation's list has not got that member. */
    public void loadMember(String cid, long uid, Callback<MemberItem2> callback) {
        MemberItem2 item;
        synchronized (this) {
            Map<Long, MemberItem2> byUid = members.get(cid);
            item = byUid == null ? null : byUid.get(uid);
        }
        if (callback != null) {
            callback.onSuccess(item);
        }
    }
}
