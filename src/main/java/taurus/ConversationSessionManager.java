/*
 * Process-wide holder of the current location-sharing session and the conversation it belongs to.
 * LocationShareManager sets the session after a create or join call, and the sync handler feeds
 * remote copies into updateSession. Only copies that match the local sessionId and carry a higher
 * dataVersion replace the local data, and accepted ones are delivered to registered listeners on
 * the main handler. reset clears both the session and the conversation when sharing stops.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话位置会话管理器<br/>
 * 管理和维护会话位置会话相关的信息<br/>
 *
 */
public class ConversationSessionManager {
    /**
     * Current share; null until a create or join succeeds, and null again after reset.
     */
    private ConversationSession session;
    /**
     * Conversation chosen before any session exists, so startShare can record it while the share
     * window is open; a later non-null setSession overwrites it.
     */
    private Conversation conversation;
    private List<SessionListener> listeners;

    public static ConversationSessionManager getInstance() {
        return SingletonHolder.instance;
    }

    private ConversationSessionManager() {
        listeners = new ArrayList<SessionListener>();
    }

    public void addListener(SessionListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates are ignored, so each listener is called at most once per accepted update.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public ConversationSession getSession() {
        return session;
    }

    /**
     * 设置会话信息
     *
     * @param session 会话
     */
    public void setSession(ConversationSession session) {
        // A null session leaves the stored conversation untouched, which is why reset also calls
        // setConversation.
        this.session = session;
        if (this.session != null) {
            conversation = session.getConversation();
        }
    }

    /**
     * 设置会话会话
     *
     * @param conversation 会话
     */
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    /**
     * 根据同步，更新会话的位置信息
     *
     * @param remoteSession 远程同步会话
     */
    public void updateSession(LocationSession remoteSession) {
        if (remoteSession == null) {
            return;
        }

        // Updates that arrive before any create or join succeeds are discarded, not queued.
        if (session == null) {
            Logger3.log("GisConversationSessionManager", "local conversation session is null");
            return;
        }

        // The remote copy must name the same sessionId as the local one and carry a strictly
        // greater dataVersion, or it is logged and dropped. For example, with local version 5,
        // remote versions 5 and 4 are ignored and 6 replaces the local session.
        LocationSession localSession = session.getSession();
        if (localSession == null) {
            Logger3.log("GisConversationSessionManager", "local session is null");
            return;
        }

        // 校验 sessionId 是否一致
        if (!TextUtils.equals(localSession.sessionId, remoteSession.sessionId)) {
            Logger3.log("GisConversationSessionManager", new String[]{
                    "session invalid, local cid:", localSession.cid, ", cid:",
                    remoteSession.cid, ", local sessionId:",
                    localSession.sessionId, ", sessionId:", remoteSession.sessionId});
            return;
        }

        // 校验数据版本
        if (localSession.dataVersion >= remoteSession.dataVersion) {
            Logger3.log("GisConversationSessionManager", new Object[]{
                    "version invalid, localVersion:", localSession.dataVersion,
                    ", version:", remoteSession.dataVersion});
            return;
        }

        // 更新远程数据
        session.setSession(remoteSession);
        // 通知回调数据
        notifyListeners(remoteSession);
    }

    /**
     * Delivery is posted to MainHandler, so listeners run later on its thread and receive the
     * accepted session's userLocations, which may be null.
     */
    private void notifyListeners(final LocationSession session) {
        if (session == null) {
            return;
        }
        // 通知回调
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy, so a listener that adds or removes listeners during its
                // callback does not disturb the loop.
                for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
                    if (listener != null) {
                        listener.onMembersChanged(session.userLocations);
                    }
                }
            }
        });
    }

    public LocationSession getSessionData() {
        return session != null ? session.getSession() : null;
    }

    /**
     * The session's conversation wins over the one stored by setConversation.
     */
    public Conversation getConversation() {
        if (session != null) {
            return session.getConversation();
        }
        return conversation != null ? conversation : null;
    }

    /**
     * Returns the session's cid through ConversationSession.getCid, not its sessionId;
     * checkCanShare compares this value with a conversation id.
     */
    public String getSessionId() {
        if (session != null) {
            return session.getCid();
        }
        return null;
    }

    /**
     * 重置会话会话管理数据
     */
    public void reset() {
        // Both calls are needed, because setSession(null) leaves the conversation field as it was.
        setSession((ConversationSession) null);
        setConversation(null);
    }

    public interface SessionListener {
        void onMembersChanged(List<UserLocation> userLocationList);
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and JVM class
     * initialization runs that creation once.
     */
    static class SingletonHolder {
        private static final ConversationSessionManager instance = new ConversationSessionManager();

        private SingletonHolder() {
        }
    }
}
