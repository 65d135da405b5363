/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sign-in state of one manager. No long-link server is here: Login passes the listeners through
 * each connection status on the way; while authing, a manager that holds no token first asks the
 * app for one through the setting service's auth token callback (as the engine does with an empty
 * token) and is authed when the token comes, or drops back to unconnected when it fails; with no
 * callback set it is authed at once. Logout drops back to unconnected.
 */
public class AIMAuthService {
    private final List<AIMAuthListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AIMConnectionStatus status = AIMConnectionStatus.CS_UNCONNECTED;
    private final AIMUserId uid;
    private volatile AIMAuthToken token;

    AIMAuthService(AIMUserId uid) {
        this.uid = uid;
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
        AIMEngine engine = AIMEngine.GetAIMEngine();
        AIMAuthTokenCallback tokenCallback = engine == null ? null : engine.GetSettingService().authTokenCallback();
        if (token != null || tokenCallback == null) {
            authed();
            return;
        }
        tokenCallback.OnCallback(uid, new AIMAuthTokenGotCallback() {
            @Override
            public void OnSuccess(AIMAuthToken got) {
                if (got == null || got.accessToken == null || got.accessToken.isEmpty()) {
                    OnFailure(401, "empty auth token");
                    return;
                }
                token = got;
                authed();
            }

            @Override
            public void OnFailure(int code, String reason) {
                AIMEngine.log(AIMLogLevel.AIM_LOG_LEVEL_INFO, "auth token failed " + code + " " + reason);
                setStatus(AIMConnectionStatus.CS_UNCONNECTED);
            }
        }, AIMAuthTokenExpiredReason.TOKEN_EMPTY);
    }

    private void authed() {
        setStatus(AIMConnectionStatus.CS_AUTHED);
        for (AIMAuthListener listener : listeners) {
            listener.OnLocalLogin();
        }
    }

    public void Logout(AIMLogoutListener listener) {
        token = null;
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
