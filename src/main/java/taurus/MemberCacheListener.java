package taurus;

/**
 * Told by MemberCacheManager when the members kept for a conversation have changed.
 */
public interface MemberCacheListener {
    void onMembersChanged(String cid);
}
