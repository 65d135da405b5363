/*
 * Builds conversation ids of the form "smaller:larger" from a pair of account ids, and recovers
 * the peer's id from such a string by comparing its parts with the signed-in user's id.
 */
package taurus;

import android.text.TextUtils;

public class ConversationIdUtils {

    /**
     * 会话id：按照两个id拼接，小的id在前，大的id在后
     */
    public static String buildConversationId(long id1, long id2) {
        // The result does not depend on argument order: (7, 3) and (3, 7) both give "3:7", and
        // equal ids give "5:5".
        if (id1 < id2) { // 小的在前面
            return new StringBuilder().append(id1).append(":").append(id2).toString();
        } else {
            return new StringBuilder().append(id2).append(":").append(id1).toString();
        }
    }

    /**
     * 从会话id中取出对方的id；两个id相同时返回该id
     */
    public static String getPeerAccountId(String conversationId) {

        if (TextUtils.isEmpty(conversationId)) {
            return "";
        }

        // Splitting on ":" turns "3:7" into two parts. Input with more or fewer separators falls
        // through to the empty string.
        String[] ids = conversationId.split(":");
        if (ids != null && ids.length == 2) {
            if (ids[0].equals(ids[1])) {
                return ids[0];
            }

            // Returns the first part that differs from the current user's id, e.g. "3:7" for user
            // "3" gives "7".
            for (String staffId : ids) {
                if (!staffId.equals(SessionManager.getInstance().getUserId())) {
                    return staffId;
                }
            }
        }

        return "";
    }
}
