package taurus;

import com.alibaba.wukong.Callback;

/**
 * How many members of a conversation are kept locally, as {@link MemberStore} holds them.
 */
public final class MemberCount {

    public static final MemberCount instance = new MemberCount();

    private MemberCount() {
    }

    /** Answers the count as an Integer. */
    public void getCount(String cid, Callback<? super Integer> callback) {
        if (callback != null) {
            callback.onSuccess(MemberStore.instance.countMembers(cid));
        }
    }
}
