// Stand-in for the AV call SDK's engine core (not served; the call engine is not rebuilt): it keeps
// the sessions of the calls by peer id, as the event handler (taurus.AVEventHandler) looks them up.
package com.alibaba.wukong.openav.internal.engine;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wukong.openav.external.IAVSession;

import java.util.HashMap;
import java.util.Map;

import taurus.AVSessionImpl;

public class AVCore {

    /** One statistics record of a call: its type and data. */
    public static class a_2 {
        public int a;
        public String b;
    }

    private final Map<String, IAVSession> sessions = new HashMap<>();
    private String currentPeerId;

    /** The session of the call with peerId, or null when there is none. */
    public synchronized IAVSession b(String peerId) {
        return sessions.get(peerId);
    }

    /** The session of the call with peerId, made when there is none yet; it becomes the current call. */
    public synchronized IAVSession c(String peerId) {
        IAVSession session = sessions.get(peerId);
        if (session == null) {
            session = new AVSessionImpl();
            session.a(peerId);
            sessions.put(peerId, session);
        }
        currentPeerId = peerId;
        return session;
    }

    /** Drops the session of the call with peerId. */
    public synchronized void d(String peerId) {
        sessions.remove(peerId);
        if (peerId != null && peerId.equals(currentPeerId)) {
            currentPeerId = null;
        }
    }

    /** Ends the engine's current call; no call is current afterwards. */
    public synchronized void c() {
        currentPeerId = null;
    }

    /** The call info parsed from its JSON text, or null when the text is no JSON object. */
    public JSONObject a(String callInfo) {
        try {
            return JSON.parseObject(callInfo);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
