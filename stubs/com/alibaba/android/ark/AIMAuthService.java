/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sign-in state of one manager. No server is here: Login authenticates at once, passing the
 * listeners through each connection status on the way; Logout drops back to unconnected.
 */
public class AIMAuthService {
    private final List<AIMAuthListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AIMConnectionStatus status = AIMConnectionStatus.CS_UNCONNECTED;

    AIMAuthService() {
    }

    public void AddListener(AIMAuthListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void RemoveListener(AIMAuthListener listener) {
        listeners.remove(listener);
    }

    public void RemoveAllListeners() {
        listeners.clear();
    }

    public AIMConnectionStatus GetConnectionStatus() {
        return status;
    }

    public void Login() {
        if (status == AIMConnectionStatus.CS_AUTHED) {
            return;
        }
        setStatus(AIMConnectionStatus.CS_CONNECTING);
        setStatus(AIMConnectionStatus.CS_CONNECTED);
        setStatus(AIMConnectionStatus.CS_AUTHING);
        setStatus(AIMConnectionStatus.CS_AUTHED);
        for (AIMAuthListener listener : listeners) {
            listener.OnLocalLogin();
        }
    }

    public void Logout(AIMLogoutListener listener) {
        setStatus(AIMConnectionStatus.CS_UNCONNECTED);
        if (listener != null) {
            listener.OnSuccess();
        }
    }

    private void setStatus(AIMConnectionStatus next) {
        status = next;
        AIMEngine.log(AIMLogLevel.AIM_LOG_LEVEL_INFO, "connection status " + next);
        for (AIMAuthListener listener : listeners) {
            listener.OnConnectionStatusChanged(next);
        }
    }
}
