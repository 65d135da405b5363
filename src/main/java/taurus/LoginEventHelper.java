/*
 * Singleton holding two listeners for the TaurusSdk event bus. The logout listener is added and
 * removed through the register/unregister pair, which callers must balance. The config listener
 * reacts only to a ConfigTask named login_baping_url: it posts a runnable to the main thread, and
 * that runnable removes the listener and clears the runnable field.
 */
package taurus;

import com.alibaba.dinggov.util.ThreadPool;

public class LoginEventHelper {

    public static final LoginEventHelper instance = new LoginEventHelper();
    private CacheConfig2 accountLogger = new CacheConfig2.Builder().setModuleName("Account").setIsolation(true).build();
    private Runnable loginUrlRunnable = new Runnable() {
        @Override
        public void run() {
            TaurusSdk.removeEventListener(ConfigTask.class, loginUrlListener);
            loginUrlRunnable = null;
        }
    };
    private EventListener2<ConfigTask> loginUrlListener = new EventListener2<ConfigTask>() {
        @Override
        public void onMessage(ConfigTask event) {
            handleLoginUrlEvent(event);
        }

        public void handleLoginUrlEvent(ConfigTask configTask) {
            if ("login_baping_url".equals(configTask.getName())) {
                // Posted rather than run inline, so the listener is removed later on the main
                // thread, after the dispatch that delivered this event.
                ThreadPool.getMainHandler().post(loginUrlRunnable);
            }
        }
    };

    private EventListener2<ModeValue> logoutListener = new EventListener2<ModeValue>() {
        @Override
        public void onMessage(ModeValue event) {
            handleLogoutEvent(event);
        }

        public void handleLogoutEvent(ModeValue event) {
            if (event == null) return;
            event.getValue();
        }
    };

    /**
     * Private, so the static instance is the only object.
     */
    private LoginEventHelper() {

    }

    public void registerLogoutListener() {
        TaurusSdk.addEventListener(ModeValue.class, logoutListener);
    }

    public void unregisterLogoutListener() {
        TaurusSdk.removeEventListener(ModeValue.class, logoutListener);
    }

}
