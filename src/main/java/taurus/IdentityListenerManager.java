/*
 * Holds at most one IdentityListener in a lazily created singleton and forwards uid and identity
 * updates to it. When no listener is set, dispatches are dropped.
 */
package taurus;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.List;

/**
 * 切换身份监听管理器
 */
public class IdentityListenerManager {
    private IdentityListener listener;

    private IdentityListenerManager() {
    }

    public void setListener(IdentityListener listener) {
        this.listener = listener;
    }

    public void removeListener(IdentityListener listener) {
        // Clears the field only when the same instance is passed in, so an older listener cannot
        // unregister a newer one.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void dispatchUid(long uid) {
        if (listener != null) {
            listener.onUidSelected(uid);
        }
    }

    public void dispatchIdentities(List<UserIdentityObject> identities) {
        if (listener != null) {
            listener.onIdentitiesUpdated(identities);
        }
    }

    public String getIdentityName() {
        if (listener != null) {
            return listener.getSelectedIdentityName();
        }
        // Returns an empty string when no listener is set.
        return "";
    }


    public static IdentityListenerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    static class SingletonHolder {
        private static final IdentityListenerManager INSTANCE = new IdentityListenerManager();

        private SingletonHolder() {
        }
    }

}
