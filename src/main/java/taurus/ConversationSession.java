/*
 * Pairs a fixed IM conversation with the location-sharing session joined for it. The session can
 * be replaced through setSession while the conversation stays the same, and
 * ConversationSessionManager holds one instance as the current share.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * 会话会话模型<br/>
 * 封装会话的会话数据<br/>
 *
 */
public class ConversationSession {
    private LocationSession session;
    private final Conversation conversation;

    public ConversationSession(Conversation conversation,
                               LocationSession session) {
        this.conversation = conversation;
        this.session = session;
    }

    public Conversation getConversation() {
        return conversation;
    }

    /**
     * Prefers the session's non-empty cid and falls back to the conversation's id, so a missing
     * session or a blank cid still yields an id.
     */
    public String getCid() {
        LocationSession session = getSession();
        if (session != null && !TextUtils.isEmpty(session.cid)) {
            return session.cid;
        }
        return conversation.conversationId();
    }

    public String getSessionId() {
        return session != null ? session.sessionId : null;
    }

    public LocationSession getSession() {
        return session;
    }

    public void setSession(LocationSession session) {
        this.session = session;
    }
}
