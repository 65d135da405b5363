/*
 * Declares three asynchronous group checks, for a flag, member presence and invite permission,
 * reported through DataCallback2 as Boolean or String.
 */
package taurus;

import java.util.List;

public interface GroupCheckApi {

    void checkFlagById(String conversationId, long flag, DataCallback2<Boolean> callback);

    void checkMembersInGroup(String conversationId, String members, List<String> memberIds, int groupSize, DataCallback2<String> callback);

    void checkGroupPermission(String inviteCode, String orgIdJson, DataCallback2<Boolean> callback);
}
