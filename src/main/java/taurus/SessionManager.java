/*
 * Process-wide holder of the account session. One SessionStore, loaded when the singleton is
 * built, serves all token and user reads and writes. Login state and refresh go through a
 * SessionAdapter that pairs that store with a TokenChecker. setTokenSource builds a new checker
 * and adapter around the same store, so a SessionState taken earlier from getState keeps the old
 * checker. logout discards the token through the checker, clears stored token info, clears the VIP
 * cache if that service exists, and posts ModeValue(3).
 */
package taurus;

import com.alibaba.dinggov.bundle.foundation.account.mozi.session.TokenInfo;
import com.alibaba.dinggov.bundle.foundation.account.mozi.session.UserInfo;

/**
 * 账户会话管理器
 */
public class SessionManager {

    private TokenChecker tokenChecker = new TokenChecker(new DefaultTokenSource());
    private SessionStore sessionStore = new SessionStore();
    private SessionState state;

    /**
     * The JVM initialises this holder class once, on the first getInstance call, so the
     * constructor runs once.
     */
    private static class InstanceHolder {
        static final SessionManager instance = new SessionManager();

        private InstanceHolder() {
        }
    }

    public static SessionManager getInstance() {
        return InstanceHolder.instance;
    }

    private SessionManager() {
        // The store loads before the adapter is built, so isLoggedIn reflects the persisted token
        // from the first call.
        sessionStore.load();
        state = new SessionAdapter(sessionStore, tokenChecker);
    }

    public void setTokenSource(Counter tokenSource) {
        // Replaces the checker built over DefaultTokenSource; the store and its cached data stay
        // the same.
        tokenChecker = new TokenChecker(tokenSource);
        state = new SessionAdapter(sessionStore, tokenChecker);
    }

    public UserInfo getUserInfo() {
        if (sessionStore == null) {
            return null;
        }

        return sessionStore.getUserInfo();
    }

    public void saveTokenInfo(TokenInfo tokenInfo) {
        if (tokenInfo == null) {
            return;
        }

        sessionStore.updateTokenInfo(tokenInfo);
    }

    public TokenInfo getTokenInfo() {
        if (sessionStore == null) {
            return null;
        }

        return sessionStore.getTokenInfo();
    }

    public UserInfo getCurrentUser() {
        // Returns the same object as getUserInfo; both are null when no user info is stored.
        if (sessionStore == null || sessionStore.getUserInfo() == null) {
            return null;
        }

        return sessionStore.getUserInfo();
    }

    /** The account name the current user signed in with; null before sign-in. */
    public String getAccountName() {
        UserInfo userInfo = getCurrentUser();
        return userInfo == null ? null : userInfo.account;
    }

    public String getUserId() {
        // Null when no user info is cached.
        return sessionStore.getUserId();
    }

    public String getRealmId() {
        return sessionStore.getRealmId();
    }

    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        sessionStore.updateUserInfo(userInfo);
    }

    public boolean isLoggedIn() {
        return state.isLoggedIn();
    }

    public void logout() {
        // Nothing happens unless the adapter reports a valid stored token, so repeated logouts
        // discard, clear and post the event only once.
        if (!isLoggedIn()) {
            return;
        }

        tokenChecker.discardToken();
        // Only token info is cleared, so getUserInfo and getUserId still return the last user
        // after logout.
        sessionStore.clear();
        VipService vipService = TaurusSdk.getService(VipService.class);
        if (vipService != null) {
            vipService.clearVipCache();
        }
        TaurusSdk.postEvent(new ModeValue(3));
    }

    public SessionState getState() {
        return state;
    }

    /**
     * Answers login and token queries from the store and delegates refresh to the checker it was
     * built with.
     */
    static class SessionAdapter implements SessionState {

        private final SessionStore sessionStore;
        private final TokenChecker tokenChecker;

        private SessionAdapter(SessionStore sessionStore, TokenChecker tokenChecker) {
            this.sessionStore = sessionStore;
            this.tokenChecker = tokenChecker;
        }

        @Override
        public boolean isLoggedIn() {
            return sessionStore.isValid();
        }

        @Override
        public String getAccessToken() {
            return sessionStore.getAccessToken();
        }

        @Override
        public String getRefreshToken() {
            return sessionStore.getRefreshToken();
        }

        @Override
        public int refreshToken() {
            return tokenChecker.refreshToken();
        }
    }

}
